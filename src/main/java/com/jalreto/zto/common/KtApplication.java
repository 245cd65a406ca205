/*
 * Application subclass that sets up process-wide services once at start-up and exposes them
 * through static accessors. onCreate records itself in mApplication, initializes the crash
 * handler, HTTP client, map SDK, storage path and map service, builds the trust manager and the
 * configuration from the default SharedPreferences, and reads the channel name that KtJsonRequest
 * adds to every request.
 */
package com.jalreto.zto.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.jalreto.zto.util.LogUtil;
import com.baidu.mapapi.SDKInitializer;
import com.jalreto.zto.common.exception.MyCrashHandler;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.im.http.util.FileUtil;
import com.jalreto.zto.map.MyMapServer;
import com.jalreto.zto.util.SocketClient;

import de.duenndns.ssl.MemorizingTrustManager;

/**
 * Class to initialize global application state
 */
public class KtApplication extends Application {
	public static final String XMPP_IDENTITY_NAME = "jalreto";
	public static final String XMPP_IDENTITY_TYPE = "phone";
	private static KtApplication mApplication;
	public JalretoConfiguration mConfig;
	public MemorizingTrustManager mMTM;
	private SQLiteDatabase db;
	private final String TAG = KtApplication.class.getSimpleName();
	public static String channelName;//友盟统计channelName

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other start-up steps; getInstance returns null until this line runs.
		mApplication = this;
		// 未捕获异常处理
		MyCrashHandler.getInstance().init(getApplicationContext());
		// 网络请求初始化
		KtHttpClient.getInstance().init(KtApplication.this);
		// 地图初始化
		SDKInitializer.initialize(this);
		// 应用图片储存目录
		FileUtil.initAppStoragePath(this);
		// 地图服务
		MyMapServer.getInstance().init(getApplicationContext());
		mMTM = new MemorizingTrustManager(this);
		mConfig = new JalretoConfiguration(PreferenceManager
				.getDefaultSharedPreferences(this));
		
		//友盟统计，获取chennelName
		uploadChannelName();
	}

	private void uploadChannelName() {
		// Stores the manifest channel in the static channelName, then logs a second lookup of the
		// same value.
		channelName = getChannelName();
		LogUtil.e("channelName=",getChannelName());
	}
	
	/**
	   * 获取渠道名称
	   */
	private String getChannelName() {
		String channelName = null;
		// Returns null when the package manager, application info or its meta-data is missing or
		// UMENG_CHANNEL is absent; a NameNotFoundException is printed and also yields null.
		try {
			PackageManager packageManager = getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null) {
					channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelName;
  }
	

	public static synchronized KtApplication getInstance() {
		// Null if called before onCreate.
		return mApplication;
	}

	/**
	 * Gets application from provided passed-in Context.
	 * 
	 * @param ctx
	 *            Context instance from which to extract KtApplication
	 *            instance.
	 * @return KtApplication
	 */
	public static KtApplication getApp(Context ctx) {
		// Casts the application context, so the manifest must name KtApplication as the
		// application class or this throws ClassCastException.
		return (KtApplication) ctx.getApplicationContext();
	}

	public static JalretoConfiguration getConfig(Context ctx) {
		return getApp(ctx).mConfig;
	}

	/**
	 * Returns instance of Jalreto backend service
	 * 
	 * @return SocketClient instance
	 */
	public static SocketClient getSocketClient() {
		return SocketClient.getInstance();
	}
}
