package com.jalreto.zto.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String request that posts the given form map and reads the reply as UTF-8.
 */
public class QuoteVolleyRequest extends StringRequest {

	private final Map<String, String> mParams;

	public QuoteVolleyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Conditions a caller has not set are null and are left out of the form.
		if (mParams == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>(mParams);
		params.values().removeAll(Collections.singleton(null));
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
