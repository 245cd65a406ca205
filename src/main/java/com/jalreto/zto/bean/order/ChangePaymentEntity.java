/*
 * Payment-change request fields; title and body matter when agree is 1.
 */
package com.jalreto.zto.bean.order;

public class ChangePaymentEntity {
	
	public long orderId;
	public int payType;
	public int agree;// 1：接受向寄件人发起付款，0：不接受向寄件人发起付款
	public String callback;
	
	//以下为当接受向寄件人发起付款（agree=1）时需要传递的请求
	public String title;
	public String body;
	
}
