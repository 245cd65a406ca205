package com.jalreto.zto.bean.account;

/**
 * @描述: 交易记录详情
 */

public class TradeDetailResponse {

	public double amount;
	public String userName;
	public String phoneNumber;
	public String companyName;
	public String orderNo;
	public String createTime;
	public String receiver;
	public String receiveAccount;
	public String tradeNumber;
	public String receiveAccountsTime;
	public int tradeType;//0: 扫码支付', 1: 提现', 2: 转账', 3: 发件', 4: 自动转账至可提现账户'
	public double serviceFee;
	public String paymentResult;
	public long integral;
	public int tradeStatus;// 交易状态 0:提交成功,1.审核通过,2.审核不通过,3.打款中,4.打款成功,5.打款失败 paymentResult 支付结果,
	public String remark;
	public String tradeTypeText; // 交易类型文字
	public String receiveAccountsType;// 提现方式
	/**
	 * A String here but an int in DealEntity and TurnoverEntity; by the note, its presence alone
	 * marks a bank card.
	 */
	public String withdrawCashType;// 如果有此字段 则为银行卡
}
