/*
 * Recharge total kept as a String, with an int trade state.
 */
package com.jalreto.zto.bean.account;

public class QuickPaymentResponse {
	public String sumMoney;// 充值总额
	public int tradeState;// 交易状态
}
