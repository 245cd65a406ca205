/*
 * Collects the courier and company details that are turned into JSON for the QR codes and links.
 * It only has setters, so the object is filled and serialized but never read field by field.
 */
package com.jalreto.zto.bean;

/**
 * Courier card written as JSON into the personal, invite and help QR codes / links.
 */
public class MyCodeEntity {
	/**
	 * Ids are kept as strings here, while ActivationAccountEntity holds courierId as an int.
	 */
	private String courierId;
	private String courierName;
	private String phoneNumber;
	private String uuid;
	private String companyId;
	private String companyName;
	private String companyLogoImg;
	private int appType;
	private int deviceType;

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyLogoImg(String companyLogoImg) {
		this.companyLogoImg = companyLogoImg;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
