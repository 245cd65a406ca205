/*
 * Callback that writes request parameters onto an open connection and may throw.
 */
package com.jalreto.zto.im.http.listener;

import java.net.HttpURLConnection;

public interface HttpWriteParamCallback {

	void writeParam(HttpURLConnection urlConn) throws Exception;

}
