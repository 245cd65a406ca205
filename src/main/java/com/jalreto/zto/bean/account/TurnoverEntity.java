package com.jalreto.zto.bean.account;

/**
 * One trade record plus the account totals fMoney, aMoney, dMoney and sumMoney.
 */
public class TurnoverEntity {
	public long pkId;
	public int tradeType;
	public double amountMoney;// 1.退款入帐
	public String createTime;
	public int tradeStatus;// 交易状态 0：提交，1：审核中，2：审核不通过，3：打款中，4：成功，5：失败',
	public int withdrawCashType;// 提现类型，1：银行卡，2：支付宝',
	public double currentBalance;// 创建记录后用户剩余可提现金额',
	public long uuid;
	public long tradeNumber;
	public String remark;
	public int isStart;// 0:可提现', 1:交易中', 2:冻结中
	public double fMoney;// 可提现金额',
	public double aMoney;// 交易中金额',
	public double dMoney;// 冻结金额',
	public double sumMoney;// 总金额
	public String receviceAccountsType;

}
