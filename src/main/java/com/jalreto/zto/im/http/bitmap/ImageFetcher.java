/*
 * Subclasses decide how a request becomes a bitmap through processBitmap and hasLocalCache. They
 * fill cache entries with downloadUrlToStream for network sources or fileToStream for local files,
 * and both copy through the same buffered copy loop and close the stream they were given. The
 * constructor returns before the http cache is open, so code that reads mHttpDiskCache must first
 * wait on mHttpDiskCacheLock until mHttpDiskCacheStarting is false, and then handle a null cache.
 * decodeSampledBitmapFromDescriptor turns a cached file into a bitmap at a power-of-two reduction
 * that is never smaller than the requested size.
 */
package com.jalreto.zto.im.http.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Base of the image loaders: holds the ImageCache and the "http" DiskLruCache of original images
 * (downloads and copied files). The http cache is opened on a background thread;
 * mHttpDiskCacheStarting stays true until then and waiters block on mHttpDiskCacheLock.
 */
public abstract class ImageFetcher {

	private static final String TAG = "ImageFetcher";

	/**
	 * 10 MiB (10,485,760 bytes) is the size limit handed to DiskLruCache.open for the cache of
	 * original images.
	 */
	private static final long HTTP_CACHE_SIZE = 1024 * 1024 * 10;
	private static final String HTTP_CACHE_DIR = "http";
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	protected Resources mResources;
	protected ImageCache mImageCache;
	protected DiskLruCache mHttpDiskCache;
	protected final Object mHttpDiskCacheLock = new Object();
	/**
	 * It is volatile so a thread reading it outside the lock still sees the false written at the
	 * end of initHttpDiskCache. It starts true because the cache is opened asynchronously.
	 */
	protected volatile boolean mHttpDiskCacheStarting = true;
	private File mHttpCacheDir;

	public ImageFetcher(Context context) {
		mResources = context.getResources();
		mHttpCacheDir = ImageCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		// Opening the cache touches the disk, so it runs on its own thread named after TAG, and
		// construction does not wait for it.
		new Thread(TAG) {
			@Override
			public void run() {
				initHttpDiskCache();
			}
		}.start();
	}

	private void initHttpDiskCache() {
		synchronized (mHttpDiskCacheLock) {
			try {
				mHttpDiskCache = DiskLruCache.open(mHttpCacheDir, 1, HTTP_CACHE_SIZE);
			} catch (IOException e) {
				Log.e(TAG, "cannot open http cache " + mHttpCacheDir, e);
				// When opening fails the cache stays null, so every user must null-check
				// mHttpDiskCache even after the wait ends.
				mHttpDiskCache = null;
			}
			// Both the success path and the failure path reach this point, and clearing the flag
			// and calling notifyAll while still holding the lock means a waiter that checks the
			// flag under the same lock cannot miss the wakeup.
			mHttpDiskCacheStarting = false;
			mHttpDiskCacheLock.notifyAll();
		}
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	protected abstract Bitmap processBitmap(LoadImage loadImage, String url);

	protected abstract boolean hasLocalCache(LoadImageUrl loadImageUrl);

	/**
	 * Returns true only after a 200 response body has been copied completely. Other status codes
	 * and IOExceptions are logged and give false. A socket timeout is rethrown so callers can tell
	 * a timeout apart from a failure. The caller's outputStream is closed here in every case,
	 * through its buffered wrapper.
	 */
	protected boolean downloadUrlToStream(String urlString, OutputStream outputStream, LoadImageUrl loadImageUrl)
			throws SocketTimeoutException {
		disableConnectionReuseIfNecessary();
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		OutputStream out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			// Every status other than 200, including 206 or 304, counts as failure and no body is
			// copied.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + urlConnection.getResponseCode() + " for " + loadImageUrl);
				return false;
			}
			in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
			copy(in, out);
			return true;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			Log.e(TAG, "Error in downloadUrlToStream " + loadImageUrl, e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// Closing the buffered wrapper flushes it and closes the caller's stream, even when
			// the copy failed halfway.
			closeQuietly(out);
			closeQuietly(in);
		}
		return false;
	}

	/**
	 * Follows the same contract as downloadUrlToStream for a local file: true after a full copy,
	 * false with a log entry if the file can't be opened or read, and outputStream closed either
	 * way.
	 */
	protected boolean fileToStream(File file, OutputStream outputStream) {
		InputStream in = null;
		OutputStream out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
		try {
			in = new BufferedInputStream(new FileInputStream(file), IO_BUFFER_SIZE);
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Error in fileToStream " + file, e);
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		return false;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		int n;
		// read returns -1 only at end of stream, so a read of 0 bytes simply loops again.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Pushes the last partly filled buffer through before the caller closes the stream.
		out.flush();
	}

	/**
	 * Close errors are ignored because the result of the copy has already been decided by then.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the same descriptor twice. The first pass, with inJustDecodeBounds, only fills
	 * outWidth and outHeight without allocating pixels. The second pass decodes at the sample size
	 * calculated from those bounds.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight,
			ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	/**
	 * Doubles the sample size while both halved dimensions still reach the request, so the result
	 * never drops below it. Example: 4000x3000 requested at 1000x1000 goes to 2, since 2000 and
	 * 1500 are both at least 1000, then stops because 3000/4=750 is under 1000; the bitmap comes
	 * out at 2000x1500. A request of 0 or less on either side keeps 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static void disableConnectionReuseIfNecessary() {
		// Only below FROYO (API 8) is keep-alive turned off, and the setting then applies to the
		// whole process. On newer versions nothing changes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
