/*
 * One static map from host to cookies is shared by every caller in the process and synchronized on
 * the class. getResponseCookies fills it after each response, and getRequestCookies builds the
 * header for the next request to that host. Cookies never expire here, and everything after the
 * first ';' (path, expiry, flags) is dropped.
 */
package com.jalreto.zto.im.http;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cookie store per host: Set-Cookie values of each response are kept and sent back as
 * the Cookie header of later requests to the same host.
 */
public class HttpCookie {

	private static final HashMap<String, LinkedHashMap<String, String>> sCookies = new HashMap<String, LinkedHashMap<String, String>>();

	/**
	 * Returns null when the host has no cookies, so the caller can skip the header. Otherwise it
	 * returns "a=1; b=2" in first-stored order, because replacing a value keeps the key's place in
	 * the LinkedHashMap.
	 */
	public static synchronized Object getRequestCookies(String url) {
		LinkedHashMap<String, String> cookies = sCookies.get(Uri.parse(url).getHost());
		if (cookies == null || cookies.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public static synchronized void getResponseCookies(HttpURLConnection conn) {
		String host = conn.getURL().getHost();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			// The status-line entry has a null key. equalsIgnoreCase(null) is false, so that entry
			// is skipped.
			if (!"Set-Cookie".equalsIgnoreCase(field.getKey())) {
				continue;
			}
			LinkedHashMap<String, String> cookies = sCookies.get(host);
			if (cookies == null) {
				cookies = new LinkedHashMap<String, String>();
				sCookies.put(host, cookies);
			}
			for (String header : field.getValue()) {
				// "sid=abc; Path=/; HttpOnly" gives name "sid" and value "abc", and a later value
				// for the same name replaces it. A pair with no '=', or one starting with '=', is
				// ignored.
				String pair = header.split(";", 2)[0];
				int index = pair.indexOf('=');
				if (index > 0) {
					cookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
				}
			}
		}
	}
}
