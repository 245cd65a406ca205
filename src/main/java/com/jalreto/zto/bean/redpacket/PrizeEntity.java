package com.jalreto.zto.bean.redpacket;

/**
 * Prize record. The length limits in the field notes are not checked in this class.
 */
public class PrizeEntity {

	public String imageUrl;// "imageUrl": "string", 头像
	public String messengerName;// "messengerName": "string", 姓名2-4个字符
	public String messengerPhone;// "messengerPhone": "string" 手机号
	public String day;// "day": "string", 日期2-10数字
	public String month;// "month": "string",月份1-2个字符
	public String name;// "name": "string", 奖品名称2-10汉字
	public String description;// "description": "string" 奖品说明

}
