package com.jalreto.zto.im.http.bitmap;

import android.app.Application;

/**
 * Request for the media store thumbnail of an image (its id in MediaStore.Images and the
 * thumbnail kind, MINI_KIND or MICRO_KIND).
 */
public class LoadImageThumb extends LoadImage {

	private static final long serialVersionUID = 1L;

	private transient Application mApplication;
	private long mSourceId;
	private int mTyle;

	public LoadImageThumb(Application application, long sourceId, int tyle, int width, int height,
			boolean cacheMemoryAvailable) {
		super(width, height, cacheMemoryAvailable, false);
		mApplication = application;
		mSourceId = sourceId;
		mTyle = tyle;
	}

	public Application getApplication() {
		return mApplication;
	}

	public long getSourceId() {
		return mSourceId;
	}

	public int getTyle() {
		return mTyle;
	}

	@Override
	public boolean isComplete() {
		return mApplication != null && mSourceId >= 0;
	}

	@Override
	public String getCacheKey() {
		return "thumb" + mSourceId + "_" + mTyle;
	}

	@Override
	public String getSourceCacheKey() {
		return getCacheKey();
	}
}
