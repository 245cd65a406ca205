package com.jalreto.zto.dto;

/**
 * Recommender QR code content: the phone number and app type (1 user, other service station).
 */
public class QRCodeDto {
	private String phoneNumber;
	private int appType;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getAppType() {
		return appType;
	}
}
