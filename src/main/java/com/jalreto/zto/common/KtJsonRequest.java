/*
 * Volley request that posts form parameters and parses the body as a JSONObject for its listener.
 * The constructor adds the app channel, sets a retry policy and tags the request with its URL;
 * parsing and delivery work as in KtJsonArrayRequest.
 */
package com.jalreto.zto.common;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KtJsonRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> mListener;

	private final Map<String, String> mParams;

	public KtJsonRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// 添加渠道参数信息
		params.put("channel",KtApplication.channelName);
		mParams = params;
		// Ten-second first timeout, one retry, multiplier 1.0: the retry waits 10000 + 10000 × 1.0
		// = 20000 ms.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		// Lets a request be matched by its URL when requests are cancelled by tag.
		setTag(url);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	};

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
