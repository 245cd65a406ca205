package com.jalreto.zto.bean.account;

/**
 * @描述: 财务总览
 */
public class AccountOverEntity {

	public double fMoney;// 可提现金额
	public double aMoney;// 交易中金额
	public double dMoney;// 冻结金额
	/**
	 * Held apart from fMoney, aMoney and dMoney; nothing here checks they add up.
	 */
	public double sumMoney;// 总金额
	public long uuid;
}
