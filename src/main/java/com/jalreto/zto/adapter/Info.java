/*
 * A plain holder for one order notice: an int id and nine String fields, each with its own setter.
 */
package com.jalreto.zto.adapter;

/**
 * A sample list entry (order notice) filled by SetInfo.
 */
public class Info {
	private int id;
	private String title;
	private String details;
	private String customer;
	private String date;
	/**
	 * Coordinates are kept as text; nothing here parses or range-checks them.
	 */
	private String latitude;
	private String longtitude;
	private String speechInformation;
	private String phoneNumber;
	/**
	 * A String, not a flag, so any text is accepted.
	 */
	private String readed;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public void setSpeechInformation(String speechInformation) {
		this.speechInformation = speechInformation;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}
}
