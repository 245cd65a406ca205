package com.jalreto.zto.bean.products;

import java.util.ArrayList;

/**
 * Price scheme as returned. The time pairs are strings here but long values in PriceRequestEntity.
 */
public class PriceRepones {
	public String sschemaId; // 保费法编号
	public String dschemaId; // 目的地分区
	public String productId; // 产品套餐id
	public String destZone; // 目的地id
	public String courierId; // 方案创建人id
	public String packing; // 是否包装
	public String sourceZone; // 启运地(默认0)
	public String startTime1; // 启用时间
	public String endTime1; // 失效时间
	public String startTime2; // 推广开始时间
	public String endTime2; // 推广结束时间
	public ArrayList<PriceDetailEntity> detail;
}
