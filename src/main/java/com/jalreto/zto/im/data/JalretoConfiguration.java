package com.jalreto.zto.im.data;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;

/**
 * IM account and chat settings read from the default preferences. The account is written there at
 * login (MyNetWorkUtil.savePreferences), after this object exists, so it reloads on every change.
 * jabberID is node@domain; userName and jalretoId are the node, server the domain, customServer the
 * host to connect to.
 */
public class JalretoConfiguration implements OnSharedPreferenceChangeListener {

	private static final String JABBER_ID = "account_jabberID";
	private static final String PASSWORD = "account_jabberPW";
	private static final String RESOURCE = "account_resource";
	private static final String PORT = "account_port";
	private static final String CUSTOM_SERVER = "account_customserver";
	private static final String CHAT_FONT_SIZE = "chat_font_size";

	private static final int DEFAULT_PORT = 5222;
	private static final String DEFAULT_CHAT_FONT_SIZE = "18";

	public String jabberID;
	public String password;
	public String resource;
	public int port;
	public String server;
	public String customServer;
	public String userName;
	public String jalretoId;
	public String chatFontSize;

	public JalretoConfiguration(SharedPreferences prefs) {
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		loadPrefs(sharedPreferences);
	}

	private void loadPrefs(SharedPreferences prefs) {
		jabberID = prefs.getString(JABBER_ID, "");
		password = prefs.getString(PASSWORD, "");
		resource = prefs.getString(RESOURCE, "");
		customServer = prefs.getString(CUSTOM_SERVER, "");
		chatFontSize = prefs.getString(CHAT_FONT_SIZE, DEFAULT_CHAT_FONT_SIZE);

		String portText = prefs.getString(PORT, "");
		try {
			port = TextUtils.isEmpty(portText) ? DEFAULT_PORT : Integer.parseInt(portText.trim());
		} catch (NumberFormatException e) {
			port = DEFAULT_PORT;
		}

		int at = jabberID.indexOf('@');
		if (at >= 0) {
			userName = jabberID.substring(0, at);
			server = jabberID.substring(at + 1);
		} else {
			userName = jabberID;
			server = customServer;
		}
		jalretoId = userName;
	}
}
