/*
 * Runs the Baidu location client as a process-wide singleton and copies each location fix into
 * InfoCache and SpUtil. MyMapActivity reads that cache for the device marker. init must be called
 * with a Context before fixes arrive, because the listener uses that context to save to
 * preferences. Calling init again stops the current client before starting a new one.
 */
package com.jalreto.zto.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalreto.zto.bean.LocationEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class MyMapServer {
	private Context context;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public LocationClient mLocationClient = null;
	public static MyMapServer manager;

	/**
	 * Lazily creates the single instance on the first call and returns the same one afterwards.
	 */
	public static MyMapServer getInstance() {
		if (manager == null)
			manager = new MyMapServer();
		return manager;
	}

	public BDLocationListener myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored. Otherwise every fix overwrites the cached coordinates, city
			// and address.
			if (location != null) {
				InfoCache.getInstance().setLatitude(location.getLatitude());
				InfoCache.getInstance().setLongitude(location.getLongitude());
				InfoCache.getInstance().setCity(location.getCity());
				InfoCache.getInstance().setAddress(location.getAddrStr());
				// Uses the context stored by init, so a fix before init would have no context to
				// save with.
				SpUtil.saveLocation(context, new LocationEntity(location.getLatitude(), location.getLongitude()));

				User user = SpUtil.getCourierInfo(context);
				if (user != null) {
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("latitude", location.getLatitude() + "");
					hs.put("longitude", location.getLongitude() + "");
					hs.put("userId", user.courierId);

				}
			}
		}
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private MyMapServer() {
	}

	public void init(Context con) {
		context = con;
		// Stops the old client first, so re-initializing never leaves two clients sending fixes to
		// the same listener.
		if (mLocationClient != null) {
			stop();
		}
		mLocationClient = new LocationClient(con);
		mLocationClient.registerLocationListener(myListener);
		// Options are applied before start so the first request already uses them.
		setOption();
		mLocationClient.start();
	}

	/**
	 * Requires an existing client, since stop dereferences mLocationClient; init calls it only
	 * when one exists.
	 */
	public void stop() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient = null;
	}

	public void setOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		option.setOpenGps(true);
		// Requests a fix every 300000 ms, which is every five minutes.
		option.setScanSpan(300000);
		// Address data is needed because the listener stores getCity and getAddrStr.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true); // 返回的定位结果是否包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

}
