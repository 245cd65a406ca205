/*
 * Listener told when a request starts, as well as when it finishes.
 */
package com.jalreto.zto.im.http.listener;

import com.jalreto.zto.im.http.HttpRequest;

public interface HttpListener extends HttpSimpleListener {

	void onHttpBegin(HttpRequest httpRequest);

}
