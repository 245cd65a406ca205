/*
 * Shows remote images in ImageViews through a single background thread. showImg answers from the
 * memory cache or queues the URL. The thread downloads each queued URL and posts the result to the
 * main thread, where showLoaded sets it on every view still mapped to that URL. loadImg must run
 * before queued URLs get fetched.
 */
package com.jalreto.zto.common.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews on one background thread (started by loadImg) and keeps
 * the decoded bitmaps in a memory cache. A view shows only the image last requested for it.
 */
public class AsynImageLoader {

	private static AsynImageLoader instance;

	private final LruCache<String, Bitmap> mCache;
	private final LinkedList<String> mTasks = new LinkedList<String>();
	/**
	 * Weak keys let views be garbage-collected while still mapped. Each view maps to the last URL
	 * requested for it, so a slower, earlier download never replaces a newer image. showLoaded
	 * reads this unsynchronized map on the main thread, so showImg belongs there too.
	 */
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Thread mThread;

	public static synchronized AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	private AsynImageLoader() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				int size = value.getByteCount() / 1024;
				// Floors the size at 1 KB so that bitmaps under 1024 bytes still count towards the
				// limit.
				return size == 0 ? 1 : size;
			}
		};
	}

	public synchronized void loadImg() {
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread("AsynImageLoader") {
				@Override
				public void run() {
					while (true) {
						String url;
						synchronized (mTasks) {
							while (mTasks.isEmpty()) {
								try {
									mTasks.wait();
								} catch (InterruptedException e) {
									// Interrupting the thread ends it, and the next loadImg call
									// starts a new one.
									return;
								}
							}
							url = mTasks.removeFirst();
						}
						final String loadedUrl = url;
						final Bitmap bitmap = ImageHttpUtil.getImageData(loadedUrl);
						// Failed downloads are not cached, so a later showImg for the same URL
						// queues it again.
						if (bitmap != null) {
							mCache.put(loadedUrl, bitmap);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showLoaded(loadedUrl, bitmap);
							}
						});
					}
				}
			};
			mThread.setDaemon(true);
			mThread.start();
		}
	}

	public void showImg(String url, ImageView imageView) {
		mViews.put(imageView, url);
		Bitmap bitmap = mCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		synchronized (mTasks) {
			// A URL already waiting is not queued twice. Every view asking for it still gets the
			// bitmap, because showLoaded matches all views mapped to that URL.
			if (!mTasks.contains(url)) {
				mTasks.addLast(url);
				mTasks.notifyAll();
			}
		}
	}

	private void showLoaded(String url, Bitmap bitmap) {
		for (Map.Entry<ImageView, String> entry : mViews.entrySet()) {
			if (url.equals(entry.getValue()) && bitmap != null) {
				entry.getKey().setImageBitmap(bitmap);
			}
		}
	}
}
