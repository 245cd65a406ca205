// Stand-in for the Baidu location SDK: gives its listeners fixes read from the system property
// "baidu.location" ("lat,lng", default Shanghai), on the main looper as the SDK calls back
// asynchronously.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_LOCATION = "31.2304,121.4737";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted)
				return;
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			// A scan span of 1000 ms or more repeats the fix while the client runs.
			if (mStarted && mOption.getScanSpan() >= 1000)
				mHandler.postDelayed(this, mOption.getScanSpan());
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted)
			return;
		mStarted = true;
		mHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for a fix now; like the SDK this does nothing until the client is started. */
	public void requestLocation() {
		if (!mStarted)
			return;
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	private static BDLocation readLocation() {
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",");
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		return new BDLocation(latitude, longitude, 0f, null, null);
	}
}
