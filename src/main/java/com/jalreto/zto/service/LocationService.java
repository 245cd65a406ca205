/*
 * A single Runnable on a Handler uploads and then reschedules itself, so uploads repeat for as
 * long as the service lives. The running flag stops repeated start commands from queuing a second
 * chain, and onDestroy removes the pending run. Each upload checks the saved courier, the work
 * status and the cached fix before it sends anything, and the socket send runs on a fresh thread.
 */
package com.jalreto.zto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

/**
 * Sends the courier's last fix (kept in InfoCache by MyMapServer) as one JSON line over the
 * SocketClient to the "host:port" saved with SpUtil.saveUploadLocation, every five minutes while
 * the courier is at work.
 */
public class LocationService extends Service {
	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000.
	 */
	public static final long UPLOAD_PERIOD = 300000;
	private Handler handler = new Handler();
	private boolean running = false;

	private Runnable uploadTask = new Runnable() {

		@Override
		public void run() {
			upload();
			handler.postDelayed(this, UPLOAD_PERIOD);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(uploadTask);
		}
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(uploadTask);
		running = false;
		super.onDestroy();
	}

	private void upload() {
		User user = SpUtil.getCourierInfo(this);
		InfoCache cache = InfoCache.getInstance();
		// Skips the upload when no courier is saved, the saved id is "exit", the courier is off
		// work, or the cached fix is exactly 0,0, which counts as no fix.
		if (user == null || user.courierId == null || "exit".equals(user.courierId)
				|| !SpUtil.getWorkStatus(this)
				|| (cache.getLatitude() == 0 && cache.getLongitude() == 0)) {
			return;
		}
		final String[] address = SpUtil.getUploadLocation(this).split(":");
		// A saved value without exactly one colon, such as one with no port, is skipped.
		if (address.length != 2) {
			return;
		}
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("userId", user.courierId);
		hs.put("latitude", cache.getLatitude() + "");
		hs.put("longitude", cache.getLongitude() + "");
		final String line = JsonParser.object2Json(hs);
		new Thread() {
			@Override
			public void run() {
				try {
					KtApplication.getSocketClient().sendMessage(line, address[0], address[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
