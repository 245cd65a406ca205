package com.jalreto.zto.bean.products;

public class ProductDetailEntity {
	public long productId;// 产品id
	public String productName;// 产品名称
	public String productDesc;// 产品描述
	public String startTime;// 启用时间
	public String endTime;// 失效时间
	public double minWeight;// 最小重量
	public double maxWeight;// 最大重量
	public String deliverType;// 配送类型(字典值，尚未协商好)
	public String serviceType;// 服务类型(微商城发货)
	public String agingType;// 周期类型（同上）
	public String trafficType;// 运输类型（陆运、空运）
	public String sourceZone;// 启运地（0表示全部）
	public String remark;// 备注
	public String productChannel;// 产品分类（菜鸟、中转、零担、直发、国际、越境）
	public boolean isAuth;// 是否需要认证(统一为false)
	public String surcharge;// 包装附加费+订单指定附加费(暂未对接)
	public String currency;// 费用币种（默认人名币）
	public String sschemaId;// 保费法编号（id）
	/**
	 * Picks the pricing rule: 1 first and additional weight, 2 range price, 3 custom weight, 4
	 * custom volume.
	 */
	public int priceMode;// 1,首重续重 2,区间价 3,自定义重量 4,自定义体积
	public String productIntro;// 产品介绍
	public boolean devolution;//部分取消
	/**
	 * Starts at -1 so an unset value can be told apart from 0.
	 */
	public int enableUD = -1;
}
