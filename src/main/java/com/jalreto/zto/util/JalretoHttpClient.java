package com.jalreto.zto.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * Blocking form POST for background threads. The reply body comes back as a UTF-8 string, or
 * null when the request fails or the status is not 200. The UTF-8 form body is sent over
 * HttpURLConnection, because Apache's client builder clashes with the platform's own
 * org.apache.http classes.
 */
public class JalretoHttpClient {

	private static final String TAG = JalretoHttpClient.class.getSimpleName();

	private static JalretoHttpClient mInstance;

	private JalretoHttpClient() {
	}

	public static synchronized JalretoHttpClient getInstance() {
		if (mInstance == null) {
			mInstance = new JalretoHttpClient();
		}
		return mInstance;
	}

	public String post(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, url + " " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
