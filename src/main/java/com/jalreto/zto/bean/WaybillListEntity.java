/*
 * Waybill summary whose fields are all Strings, counts included, while WaybillEntity keeps
 * hawbCount and reaHawbCount as int.
 */
package com.jalreto.zto.bean;

public class WaybillListEntity {
	public String waybillId;
	public String realWaybillId;
	public String createTime;
	public String isI18n;
	public String status;
	public String hawbCount;
	public String reaHawbCount;
	public String orderId;
	public String sendTime;
	public String receiveTime;
	public String sumWeightHawb;
	public String confirmTime;
	public String updateTime;

}
