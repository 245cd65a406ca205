/*
 * Payment-completion data: order id, payment type and callback channel, plus a message id and a
 * theme code kept behind accessors.
 */
package com.jalreto.zto.bean.account;

import android.text.TextUtils;

/**
 * @描述: 支付完成的实体类
 */

public class PaymentFinsihEntity {
	public String orderId;
	public String paymentType;
	public String callback; // 支付宝： alipay, 微信：weixin, 微信白名单： debug
	/**
	 * Returns "" when messageId is null or empty, so callers never get null.
	 */
	public String getMessageId() {
		return TextUtils.isEmpty(messageId) ? "" : messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public int getTheme() {
		return theme;
	}
	public void setTheme(int theme) {
		this.theme = theme;
	}
	private String messageId;
	private int theme; // 1、微信小程序 2、APP
	
}
