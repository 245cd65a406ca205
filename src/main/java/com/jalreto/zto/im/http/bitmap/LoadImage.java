package com.jalreto.zto.im.http.bitmap;

import java.io.Serializable;

/**
 * One image request for JalretoImageFetcher: the target size, whether the result may be kept in
 * the memory and the storage cache, and the keys it is cached under.
 */
public abstract class LoadImage implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int width;
	protected int height;
	protected boolean cacheMemoryAvailable;
	protected boolean cacheStoregeAvailable;

	public LoadImage(int width, int height, boolean cacheMemoryAvailable, boolean cacheStoregeAvailable) {
		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = cacheMemoryAvailable;
		this.cacheStoregeAvailable = cacheStoregeAvailable;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCacheStoregeAvailable() {
		return cacheStoregeAvailable;
	}

	public boolean isDownloadAvailable() {
		return isComplete();
	}

	public abstract boolean isComplete();

	public abstract String getCacheKey();

	public abstract String getSourceCacheKey();
}
