/*
 * Volley request that sends the caller's map as form parameters and passes the body, parsed as a
 * JSONArray, to a listener. Unlike KtJsonRequest it adds no channel parameter, retry policy or
 * tag.
 */
package com.jalreto.zto.common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request that posts the given parameters and parses the response as a
 * JSONArray.
 */
public class KtJsonArrayRequest extends Request<JSONArray> {

    private Response.Listener<JSONArray> mListener;

    private Map<String, String> mMap;
    
    public KtJsonArrayRequest(int method, String url, Map<String, String> params,
    		Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = reponseListener;
        mMap = params;
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
       // Returned as given; Volley encodes it into the body for methods that carry one.
       return mMap;
    };

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
          // Runs off the main thread; the charset comes from the Content-Type header, with
          // Volley's default when none is given, and bad encoding or malformed JSON becomes a
          // ParseError for the error listener.
          String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          result = Response.error(new ParseError(e));
        } catch (JSONException je) {
          result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        mListener.onResponse(response);
    }

}
