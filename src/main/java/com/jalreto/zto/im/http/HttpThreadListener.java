/*
 * Contract through which each HttpThread takes, waits for, and returns requests.
 */
package com.jalreto.zto.im.http;

interface HttpThreadListener {

	 HttpRequest getHttpRequest();

	 void finishHttpRequest(HttpRequest request);

	 void requestWait(HttpThread httpThread);
}
