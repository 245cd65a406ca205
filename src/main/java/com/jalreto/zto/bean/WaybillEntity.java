/*
 * Plain public-field waybill record with price, counts, timestamps and HawbEntity items; hawb
 * starts as an empty list, isBounding as "", not null.
 */
package com.jalreto.zto.bean;

import java.util.ArrayList;

public class WaybillEntity {
	public String waybillId;
	public String realWaybillId;
	public float totalPrices;
	public String createTime;
	public String isI18n;
	public String status;
	public int hawbCount;
	public int reaHawbCount;
	public String orderId;
	public String isBounding = "";
	public String sendTime;
	public String receiveTime;
	public String sumWeightHawb;
	public String confirmTime;
	public String updateTime;
	public ArrayList<HawbEntity> hawb = new ArrayList<HawbEntity>();
	
	
}
