package com.jalreto.zto.dto;

/**
 * One order open for grabbing (snatch list item or pushed order). Fields are named as the JSON keys;
 * tagText and tagType are filled on the device from tag.
 */
public class OrderDto {
	private String orderId;
	public long orderTime;
	private String collectTime;
	private String contactPerson;
	private String contactPhone;
	public String provinceName;
	private String cityName;
	public String areaName;
	private String addressDetail;
	private double latitude;
	private double longitude;
	private String tag;
	public int count;
	private int snatchBillsCount;
	private String messageId;
	private int theme;
	private int assign;
	public String tagText;
	public int tagType;

	public String getOrderId() {
		return orderId;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTag() {
		return tag;
	}

	public int getSnatchBillsCount() {
		return snatchBillsCount;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getTheme() {
		return theme;
	}

	public int getAssign() {
		return assign;
	}
}
