/*
 * Listener that also receives progress updates carrying a percentage and current and maximum
 * counts.
 */
package com.jalreto.zto.im.http.listener;

import com.jalreto.zto.im.http.HttpRequest;

public interface HttpProgressListener extends HttpListener {

	void onProgress(HttpRequest request, float percentage, long curP, long maxP);

}
