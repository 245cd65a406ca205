package com.jalreto.zto.bean.account;

/**
* @描述: 积分财务总览
*/

public class IntegralMoneyEntity {
	public double sumMoney;//单钱
	/**
	 * Points are a whole-number long, kept beside the money total.
	 */
	public long integral;//积分
}
