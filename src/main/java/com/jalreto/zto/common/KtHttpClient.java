/*
 * Wraps one Volley RequestQueue shared by the whole app. init must run first: every request method
 * adds to mRequestQueue, and getImageForNIView needs mImageLoader, and both are null before init.
 * Plain image loads go straight to the queue, while NetworkImageView loads go through the
 * ImageLoader backed by an in-memory BitmapCache.
 */
package com.jalreto.zto.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jalreto.zto.bean.LocalNetWorkView;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.HashMap;
import java.util.concurrent.LinkedTransferQueue;

import org.json.JSONObject;

/**
 * The app's Volley client: form posts, image loading into views, and the queue of views waiting
 * for a local image.
 */
public class KtHttpClient {

	private static KtHttpClient mInstance;

	public RequestQueue mRequestQueue;

	/**
	 * A concurrent, unbounded queue, so items can be offered and taken from different threads
	 * without extra locking.
	 */
	public LinkedTransferQueue<LocalNetWorkView> mLocalQueue = new LinkedTransferQueue<LocalNetWorkView>();

	private ImageLoader mImageLoader;

	private KtHttpClient() {
	}

	public static synchronized KtHttpClient getInstance() {
		if (mInstance == null) {
			mInstance = new KtHttpClient();
		}
		return mInstance;
	}

	/**
	 * Calling init again replaces the queue and the image loader, and drops the bitmaps cached so
	 * far.
	 */
	public void init(KtApplication application) {
		mRequestQueue = Volley.newRequestQueue(application);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}

	public void postWithURL(String url, HashMap<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		mRequestQueue.add(new KtJsonRequest(Request.Method.POST, url, params, listener, errorListener));
	}

	public void cancelRequest(String tag) {
		mRequestQueue.cancelAll(tag);
	}

	public void loadImageView(String url, final ImageView imageView) {
		// A maxWidth and maxHeight of 0 keep the full decoded size, and RGB_565 uses 2 bytes per
		// pixel instead of 4. With no error listener, a failed load leaves the view unchanged.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565, null);
		mRequestQueue.add(request);
	}

	public void loadImageCodeView(String url, final ImageView imageView, final Handler handler) {
		// Unlike loadImageView, completion is reported to the handler: code 200 after the bitmap
		// is shown, and code 1000 on any Volley error. MyNetWorkUtil.createMsg builds each
		// message.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
				handler.sendMessage(MyNetWorkUtil.createMsg(200, null));
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendMessage(MyNetWorkUtil.createMsg(1000, null));
			}
		});
		mRequestQueue.add(request);
	}

	public void getImageForNIView(String url, NetworkImageView imageView, int defaultImageRes) {
		imageView.setDefaultImageResId(defaultImageRes);
		imageView.setErrorImageResId(defaultImageRes);
		imageView.setImageUrl(url, mImageLoader);
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// The size limit is in kilobytes and equals an eighth of the heap limit: with a 64 MB
			// maxMemory, 67108864 / 1024 / 8 gives 8192 KB.
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Returns kilobytes, so entries are measured in the same unit as the limit.
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
