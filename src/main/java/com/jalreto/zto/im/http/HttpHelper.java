/*
 * initURL adds the query string built by getRequestURLParam to a base URL, choosing the separator
 * from the URL's current ending.
 */
package com.jalreto.zto.im.http;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

/**
 * URL helpers for the IM http requests: protocol check, query string building and appending.
 */
public class HttpHelper {

	public static boolean hasProtocol(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static String initURL(String url, Object param) {
		if (!hasProtocol(url)) {
			return null;
		}
		String query = getRequestURLParam(param);
		if (query.length() == 0) {
			return url;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * Map keys and values are URI-encoded and joined by '&' in the map's iteration order, and a
	 * null value gives "k=". Any other object is used through toString, unencoded.
	 */
	public static String getRequestURLParam(Object param) {
		if (param == null) {
			return "";
		}
		if (param instanceof Map) {
			StringBuilder sb = new StringBuilder();
			Iterator<? extends Map.Entry<?, ?>> iterator = ((Map<?, ?>) param).entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<?, ?> entry = iterator.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				sb.append(Uri.encode(String.valueOf(entry.getKey()))).append('=')
						.append(value == null ? "" : Uri.encode(value.toString()));
			}
			return sb.toString();
		}
		return param.toString();
	}
}
