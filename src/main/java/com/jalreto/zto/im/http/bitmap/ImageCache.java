/*
 * getBitmapFromMemCache and addBitmapToMemCache use the memory layer. getBitmapFromDiskCache reads
 * the disk layer under hashKeyForDisk(data). If the disk cache cannot be opened, its field stays
 * null and every disk read returns null.
 */
package com.jalreto.zto.im.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of decoded images: a memory LruCache of drawables, sized in kilobytes, in front of a
 * DiskLruCache of encoded images in the directory named by ImageCacheParams. Disk keys are the
 * MD5 hex of the cache key (hashKeyForDisk).
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	/**
	 * The memory limit is in kilobytes because sizeOf counts KB, so 5120 means 5 MB. The disk
	 * limit is in bytes, which makes 10 MB.
	 */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;
	private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;
	/**
	 * The DiskLruCache is opened with one file per entry, so index 0 is its only value.
	 */
	private static final int DISK_CACHE_INDEX = 0;

	private LruCache<String, BitmapDrawable> mMemoryCache;
	private DiskLruCache mDiskLruCache;

	public static class ImageCacheParams {
		int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
		File diskCacheDir;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
		}

		public void setMemCacheSizePercent(float percent) {
			// Converts a fraction of the maximum heap to KB. With 0.25 and a 64 MB heap, 67108864
			// × 0.25 / 1024 gives 16384. percent is not range-checked.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// An entry weighs its bitmap's size in KB, at least 1. A 100×100 ARGB_8888 bitmap
				// is 40000 bytes, which gives 39.
				int size = value.getBitmap().getByteCount() / 1024;
				return size == 0 ? 1 : size;
			}
		};
		try {
			// On failure mDiskLruCache stays null, and getBitmapFromDiskCache then returns null.
			mDiskLruCache = DiskLruCache.open(params.diskCacheDir, 1, params.diskCacheSize);
		} catch (IOException e) {
			Log.e(TAG, "cannot open disk cache " + params.diskCacheDir, e);
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public void addBitmapToMemCache(String data, BitmapDrawable value) {
		// LruCache.put throws on a null key or value, so those are skipped.
		if (data != null && value != null) {
			mMemoryCache.put(data, value);
		}
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		if (mDiskLruCache == null) {
			return null;
		}
		InputStream in = null;
		try {
			// A miss gives a null snapshot and a null result. decodeStream also returns null for
			// bytes it cannot decode. The stream is closed in finally either way.
			DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(data));
			if (snapshot != null) {
				in = snapshot.getInputStream(DISK_CACHE_INDEX);
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			Log.e(TAG, "getBitmapFromDiskCache - " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Gives 32 lowercase hex digits, with each byte padded to two, so 0x0A becomes "0a". Without
	 * MD5, the key's decimal hashCode is used instead, which may be negative.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// Uses the app's external cache directory when storage is mounted. getExternalCacheDir can
		// still return null, and then the internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}
}
