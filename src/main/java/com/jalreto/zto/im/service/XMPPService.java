package com.jalreto.zto.im.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.data.ChatProvider.ChatConstants;
import com.jalreto.zto.im.data.JalretoConfiguration;

/**
 * Keeps the IM session of the logged-in courier. Started with action "reconnect" after login and
 * "disconnect" to drop the session; bound with action "com.jalreto.im.XMPPSERVICE" by the chat
 * screen. Sent messages are stored in ChatProvider as new outgoing rows. The XMPP transport itself
 * is not wired in yet: connect() and disconnect() only record the connection state, so the session
 * never becomes authenticated.
 */
public class XMPPService extends Service {

	private static final String TAG = XMPPService.class.getSimpleName();

	public static final String ACTION_RECONNECT = "reconnect";
	public static final String ACTION_DISCONNECT = "disconnect";

	public static final int OFFLINE = 0;
	public static final int CONNECTING = 1;
	public static final int ONLINE = 2;

	public static final int CHAT_NOTIFICATION_ID = 1;

	private JalretoConfiguration mConfig;
	private IXMPPChatService.Stub mServiceChatConnection;
	private int mConnectionState = OFFLINE;

	@Override
	public void onCreate() {
		super.onCreate();
		mConfig = KtApplication.getConfig(this);
		mServiceChatConnection = new IXMPPChatService.Stub() {

			@Override
			public void sendMessage(String user, String message, int type, String path) {
				XMPPService.this.sendMessage(user, message, type, path);
			}

			@Override
			public boolean isAuthenticated() {
				return XMPPService.this.isAuthenticated();
			}

			@Override
			public void clearNotifications(String jid) {
				XMPPService.this.clearNotifications(jid);
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind " + intent.getAction());
		return mServiceChatConnection;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		Log.i(TAG, "onStartCommand " + action);
		if (ACTION_DISCONNECT.equals(action)) {
			disconnect();
		} else if (ACTION_RECONNECT.equals(action)) {
			disconnect();
			connect();
		} else {
			connect();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	private void connect() {
		if (mConnectionState != OFFLINE) {
			return;
		}
		if (TextUtils.isEmpty(mConfig.jabberID) || TextUtils.isEmpty(mConfig.password)) {
			Log.i(TAG, "no IM account configured");
			return;
		}
		Log.i(TAG, "connect " + mConfig.jabberID + " via " + mConfig.customServer + ":" + mConfig.port);
		mConnectionState = CONNECTING;
	}

	private void disconnect() {
		Log.i(TAG, "disconnect");
		mConnectionState = OFFLINE;
	}

	private boolean isAuthenticated() {
		return mConnectionState == ONLINE;
	}

	private void sendMessage(String user, String message, int type, String path) {
		ContentValues values = new ContentValues();
		values.put(ChatConstants.DIRECTION, ChatConstants.OUTGOING);
		values.put(ChatConstants.JID, user);
		values.put(ChatConstants.MESSAGE, message);
		values.put(ChatConstants.DELIVERY_STATUS, ChatConstants.DS_NEW);
		values.put(ChatConstants.DATE, System.currentTimeMillis());
		values.put(ChatConstants.PACKET_ID, String.valueOf(System.currentTimeMillis()));
		values.put(ChatConstants.TYPE, type);
		values.put(ChatConstants.PATH, path);
		getContentResolver().insert(ChatProvider.CONTENT_URI, values);
	}

	private void clearNotifications(String jid) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(jid, CHAT_NOTIFICATION_ID);
	}
}
