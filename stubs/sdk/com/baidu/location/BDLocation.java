// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mAddrStr;
	private final String mCity;

	/**
	 * The values are set only here; the SDK's class also has setters such as setLatitude.
	 */
	public BDLocation(double latitude, double longitude, float radius, String addrStr, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mAddrStr = addrStr;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}
}
