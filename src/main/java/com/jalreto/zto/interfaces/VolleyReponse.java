/*
 * Callback that receives either a request's string result or its VolleyError.
 */
package com.jalreto.zto.interfaces;

import com.android.volley.VolleyError;

public interface VolleyReponse {

    void onResponse(String result);

    void onErrorResponse(VolleyError error);
}
