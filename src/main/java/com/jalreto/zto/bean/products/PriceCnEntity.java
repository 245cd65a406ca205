package com.jalreto.zto.bean.products;

/**
 * Price row for one destination zone. Prices are kept as strings, exactly as sent, so convert them
 * before computing.
 */
public class PriceCnEntity {
	
	/*
	 * "segmentSn": 0,
          "destZoneNo": 0,
          "destZoneName": "string",
          "firstWeightPrice": 0,
          "unitWeightPrice": 0,
          "quoteSn": "string"
	 */
	
	public long segmentSn;//区间sn
	public String destZoneNo;//目的地分区号
	public String destZoneName;//目的地分区名称
	public String firstWeightPrice;//首重价格
	public String unitWeightPrice;//续重价格
	public String quoteSn;

}
