// Stand-in for the Baidu location SDK: settings of a location client.
package com.baidu.location;

public class LocationClientOption {
	private LocationMode mLocationMode;
	private boolean mOpenGps;
	private int mScanSpan;
	private boolean mIsNeedAddress;
	private boolean mNeedDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** Milliseconds between fixes; below 1000 only one fix is given per start or request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	int getScanSpan() {
		return mScanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}

	public enum LocationMode {
		Device_Sensors
	}
}
