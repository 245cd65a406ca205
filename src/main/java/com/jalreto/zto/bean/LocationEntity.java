package com.jalreto.zto.bean;

/**
 * Last known position of the courier, kept as JSON in SpUtil and sent with the clock-in.
 */
public class LocationEntity {
	private double latitude;
	private double longitude;

	public LocationEntity(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
