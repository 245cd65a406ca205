/*
 * One quote price row, with weights and strike, public, cost, gross and promotion prices, all held
 * as strings.
 */
package com.jalreto.zto.bean.products;

public class PriceDetailEntity {
	public String quoteSN;// 报价sn
	public String segmentType;// 区间类型
	public String firstWeight;// 首重
	public String unitWeight;// 续重
	public String strikePrice;// 对客户划价
	public String publicPrice;// 公价
	public String costPrice;// 成本价
	public String grossPrice;// 总价
	public String promotionPrice;// 推广价
	public String upcomingPrice;// 即将失效推广价

	/**
	 * Lists all ten fields, but puts quoteSN last rather than first as declared.
	 */
	@Override
	public String toString() {
		return "PriceDetailEntity [segmentType=" + segmentType + ", firstWeight=" + firstWeight + ", unitWeight="
				+ unitWeight + ", strikePrice=" + strikePrice + ", publicPrice=" + publicPrice + ", costPrice="
				+ costPrice + ", grossPrice=" + grossPrice + ", promotionPrice=" + promotionPrice + ", upcomingPrice="
				+ upcomingPrice + ", quoteSN=" + quoteSN + "]";
	}
}
