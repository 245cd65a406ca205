package com.jalreto.zto.bean;

import com.jalreto.zto.util.LocalImageLoader;

/**
 * A pending local image load, queued on KtHttpClient.mLocalQueue: the file to read and the callback to report to.
 */
public class LocalNetWorkView {
	public String filePath;
	private LocalImageLoader.GetLocalCallBack gCallBack;

	public void setGCallBack(LocalImageLoader.GetLocalCallBack gCallBack) {
		this.gCallBack = gCallBack;
	}
}
