/*
 * Holds a single Volley request queue and an image loader backed by an in-memory bitmap cache.
 * Both are created on the first getInstance call and shared after that.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole application.
 */
public class JalretoVolleyClient {

	private static JalretoVolleyClient mInstance;

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private JalretoVolleyClient(Context context) {
		// The application context is kept so that the singleton does not hold on to the caller's
		// activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// The budget is one eighth of the heap limit, in KB; a 256 MB limit gives 32768 KB.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes are in KB to match the budget above, so eviction starts once the
					// cached bitmaps total that many kilobytes.
					return bitmap.getByteCount() / 1024;
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	public static synchronized JalretoVolleyClient getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new JalretoVolleyClient(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
