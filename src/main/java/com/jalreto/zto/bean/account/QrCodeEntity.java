/*
 * Holds a payment id, a QR code string and an isFirstOrder int flag.
 */
package com.jalreto.zto.bean.account;

public class QrCodeEntity {
	public String payId;
	public String qrCode;
	public int isFirstOrder;
}
