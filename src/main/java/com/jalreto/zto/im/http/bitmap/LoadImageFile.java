/*
 * Identifies a local image by its path: the decoded result is keyed by path and size, the original
 * by path alone, and a request without a path is not complete.
 */
package com.jalreto.zto.im.http.bitmap;

import android.text.TextUtils;

/**
 * Request for an image file on the device, decoded to the given size.
 */
public class LoadImageFile extends LoadImage {

	private static final long serialVersionUID = 1L;

	private String mLocalPath;

	public LoadImageFile(String localPath, int width, int height, boolean cacheMemoryAvailable,
			boolean cacheStoregeAvailable) {
		super(width, height, cacheMemoryAvailable, cacheStoregeAvailable);
		mLocalPath = localPath;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public boolean isComplete() {
		// A null path is also incomplete, since TextUtils.isEmpty treats null as empty.
		return !TextUtils.isEmpty(mLocalPath);
	}

	@Override
	public String getCacheKey() {
		// Example: a.jpg at 200x100 gives "a.jpg_200x100", so each size of the same file gets its
		// own cache entry.
		return mLocalPath + "_" + width + "x" + height;
	}

	@Override
	public String getSourceCacheKey() {
		return mLocalPath;
	}
}
