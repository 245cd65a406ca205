package com.jalreto.zto.bean.redpacket;

/**
 * One cash reward; validDate stays an unparsed string.
 */
public class Reward {

	/*
	 * { "id": 0, "cash": 0, "currencyType": 1, "validDate": "string" }
	 */

	public long id;
	public double cash;
	public int currencyType;// int]货币类型
	public String validDate;
}
