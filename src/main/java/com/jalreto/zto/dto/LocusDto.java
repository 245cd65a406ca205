package com.jalreto.zto.dto;

/**
 * One point of a courier track: position, time and address.
 */
public class LocusDto {
	private double latitude;
	private double longitude;
	private String time;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}
}
