/*
 * Callback receiving the response once an HTTP request finishes.
 */
package com.jalreto.zto.im.http.listener;

import com.jalreto.zto.im.http.HttpResponse;

public interface HttpSimpleListener {

	void onHttpFinish(HttpResponse response);

}
