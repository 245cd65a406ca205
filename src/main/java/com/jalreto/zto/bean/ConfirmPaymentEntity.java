package com.jalreto.zto.bean;

/**
 * Pushed request to confirm a customer's payment choice: the order and payment type are under "data".
 */
public class ConfirmPaymentEntity {
	private PaymentData data;

	public PaymentData getData() {
		return data;
	}

	public static class PaymentData {
		public String orderId;
		public String paymentType;
	}
}
