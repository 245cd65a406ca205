/*
 * Price save request: source zone, schema and segment ids, product, packing flag, two time ranges,
 * courier, price type and PriceCnEntity rows.
 */
package com.jalreto.zto.bean.products;

import java.util.ArrayList;

public class PriceSaveCn {
	
	public long sourceZoneNo;//启用地
	public long szoneSchemaId;//保费法sn
	public long segmentSn;//分区方案sn
	public int productId;
	public String packingType;//是否有包装,1 有 0 无 
	public long startTime1;
	public long endTime1;
	public long startTime2;
	public long endTime2;
	public long courierId;
	public int priceType;
	
	public ArrayList<PriceCnEntity> detail;
}
