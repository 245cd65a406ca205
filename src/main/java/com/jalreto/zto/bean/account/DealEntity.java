/*
 * One account transaction record with its amount, the balance after it, and the status and
 * withdrawal-type codes listed beside their fields.
 */
package com.jalreto.zto.bean.account;

public class DealEntity {

	public long pkId;
	public int tradeType;
	public double amountMoney;
	public String createTime;
	public int tradeStatus; // 交易状态 0：提交，1：审核中，2：审核不通过，3：打款中，4：成功，5：失败',
	public int withdrawCashType;// 提现类型，1：银行卡，2：支付宝',
	public String receviceAccountsType;
	public double currentBalance;
	public long tradeNumber;
	public String remark;
}
