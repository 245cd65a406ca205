/*
 * Loads bitmaps for LoadImage requests through one process-wide fetcher. That fetcher adds a
 * memory and disk image cache, set up in the constructor, on top of the inherited HTTP disk cache.
 * processBitmap holds mHttpDiskCacheLock and waits while that cache is starting, then decodes any
 * cached copy stored under the hash of the request's source key. On a miss it dispatches by
 * request type to local files, media-store thumbnails or network download. File and large-URL
 * paths first store the source bytes in the HTTP disk cache and decode from there, and decode
 * directly only if that yields nothing. getInstance returns null until init has run.
 */
package com.jalreto.zto.im.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.im.http.util.BitmapUtils;
import com.jalreto.zto.im.http.util.FileUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class JalretoImageFetcher extends ImageFetcher {
	private static final String TAG = "PAImageFetcher";

	/**
	 * Shared instance; it stays null until init is called, so getInstance returns null before
	 * that.
	 */
	private static JalretoImageFetcher mPAImageFetcher = null;

	/**
	 * 头像缓存目录名称
	 */
	private static final String IMAGE_HEAD_ICON_CACHE_DIR = "thumbs";// 头像缓存目录

	/**
	 * 应用内存占比设置
	 */
	private static final float MEM_CACHE_SIZE_PERCENT = 0.15f;

	/**
	 * Settings for the cache registered with the base class: the "thumbs" directory, with the
	 * memory cache set to 0.15 through setMemCacheSizePercent.
	 */
	private ImageCache.ImageCacheParams headIconCacheParams;// 头像缓存配置

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void init(Context context) {
		// Only the first call creates the instance; the context passed to later calls is ignored.
		if (mPAImageFetcher == null) {
			mPAImageFetcher = new JalretoImageFetcher(context);
		}
	}

	/**
	 * 获取实例化对象
	 * 
	 * @return
	 */
	public static JalretoImageFetcher getInstance() {
		return mPAImageFetcher;
	}

	private JalretoImageFetcher(Context context) {
		super(context);
		// Set Cache Param
		headIconCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_HEAD_ICON_CACHE_DIR);
		headIconCacheParams.setMemCacheSizePercent(MEM_CACHE_SIZE_PERCENT);// 内存大小占比
		addImageCache(headIconCacheParams);
	}

	/**
	 * 获取本地图片路径
	 * 
	 * @param url
	 *            网络图片路径
	 * @return
	 */
	public String getLocalPathByUrl(String url) {
		// Builds the file path that the HTTP disk cache uses for value 0 of the entry (the hashed
		// key plus ".0") and returns it only if that file exists. A null or empty url, or no such
		// file, gives null.
		String ret = null;
		if (!TextUtils.isEmpty(url)) {
			String key = ImageCache.hashKeyForDisk(url);
			File mFile = new File(mHttpDiskCache.getDirectory(), key + ".0");// 封面图本地缓存键值
			if (mFile != null && mFile.exists()) {
				ret = mFile.getAbsolutePath();
			}
		}
		return ret;
	}

	/**
	 * Cache-only lookup by the request's cache key: memory first, then disk. A disk hit is wrapped
	 * in a RecyclingBitmapDrawable and put into the memory cache so the next call is served from
	 * memory. It never decodes the source or downloads, and returns null on a miss.
	 */
	public Bitmap getThumbsBitmap(LoadImage mLoadImage) {
		Bitmap mBitmap = null;
		BitmapDrawable mDrawable = mImageCache
				.getBitmapFromMemCache(mLoadImage.getCacheKey());// 优先从内存读
		if (mDrawable != null) {
		    mBitmap = mDrawable.getBitmap();
		} else {
			mBitmap = mImageCache.getBitmapFromDiskCache(mLoadImage
					.getCacheKey());// 从手机storage读取
			if (mBitmap != null) {
				mImageCache.addBitmapToMemCache(mLoadImage.getCacheKey(),
						new RecyclingBitmapDrawable(mResources, mBitmap));// 添加内存缓存
			}
		}
		return mBitmap;
	}

	@Override
	protected Bitmap processBitmap(LoadImage loadImage, String url) {
		Bitmap bm = null;
		try {
			// The whole lookup runs under the lock so it never reads the HTTP disk cache while
			// that cache is starting. An interrupted wait is swallowed and the loop checks the
			// flag again.
			synchronized (mHttpDiskCacheLock) {
				// 加锁 : 如果pa大图缓存 重建   执行等待
				while (mHttpDiskCacheStarting) {
					try {
						mHttpDiskCacheLock.wait();
					} catch (InterruptedException e) {
					}
				}
				
				// 优先从大图url缓存中读取，其次若从满足下载条件(smalljpg不能下载)通过网络下载
				Log.d(TAG, "imagecache manager 正在从大图缓存中获取图片");
				// The cached copy is keyed by the source key (for URLs, the bare URL), not by
				// getCacheKey. Requests of different sizes for one source therefore share a single
				// stored original, and each is decoded to its own width and height.
				bm = processLocalCache(loadImage);
				// Only file requests are rotated here; other cached images are decoded as stored.
				if (bm != null && !bm.isRecycled() && loadImage instanceof LoadImageFile) {
					final int degree = BitmapUtils.readPictureDegree(((LoadImageFile) loadImage).getLocalPath());// 判段图片的旋转角度
					if (degree > 0) {
						bm = BitmapUtils.rotaingImageView(degree, bm);// 图片旋转
					}
				}
				// The order of the checks matters: LoadImageFile and LoadImageThumb are tested
				// before isDownloadAvailable, so only other request types reach the download
				// branch, which casts to LoadImageUrl.
				if (bm == null || bm.isRecycled()) {// 未从大图缓存中获取图片，判断是否可下载
					Log.d(TAG, "imagecache manager 大图缓存中获取图片失败");
					if (loadImage instanceof LoadImageFile) {
						bm = processFileBitmap((LoadImageFile)loadImage);
					} else if (loadImage instanceof LoadImageThumb) {
						bm = processThumbBitmap((LoadImageThumb) loadImage);
					} else if (loadImage.isDownloadAvailable()) {
						bm = processUrlBitmap((LoadImageUrl)loadImage, url);
					} else {
						Log.d(TAG, "imagecache manager 获取网络图片失败，未开启网络下载");
					}
				}
			}
		} catch (Exception e) {
			// On any exception or OutOfMemoryError the method returns whatever bm last held, which
			// may be null.
			e.printStackTrace();
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Reports whether the HTTP disk cache holds an entry for the source key without decoding it,
	 * and returns false while the cache is absent or starting. The snapshot's stream is closed at
	 * once because only its presence matters. Unlike processBitmap, this method takes no lock and
	 * does not wait.
	 */
	@Override
	protected boolean hasLocalCache(LoadImageUrl loadImageUrl) {
		try {
			if (mHttpDiskCache != null && !mHttpDiskCacheStarting) {
				String useUrl = loadImageUrl.getSourceCacheKey();
				String key = ImageCache.hashKeyForDisk(useUrl);
				DiskLruCache.Snapshot snapShot = mHttpDiskCache.get(key);
				if (snapShot != null) {
					snapShot.getInputStream(0).close();
					Log.d(TAG, "imagecache manager 查找：在从大图缓存中存在缓存");
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "imagecache manager 查找：在从大图缓存中没有缓存");
		return false;
	}
	
	/**
	 * Asks the platform media store for the thumbnail of the image with the request's source id,
	 * in the kind given by getTyle. No disk cache is read or written on this path.
	 */
	private Bitmap processThumbBitmap(LoadImageThumb loadImageThumb) {
		Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(loadImageThumb.getApplication().getContentResolver(), loadImageThumb.getSourceId(), 
				loadImageThumb.getTyle(), null);
		return bm;
	}
	
	/**
	 * Returns null when the entry is missing, when mHttpDiskCache is null (mBitmap stays null) and
	 * on any error. The snapshot stream is cast to FileInputStream so its file descriptor can be
	 * decoded, sampled to the request's width and height. The stream is closed in finally.
	 */
	private Bitmap processLocalCache(LoadImage loadImage) {
		FileInputStream fileInputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		Bitmap mBitmap = null;
		try {
			if (mHttpDiskCache != null) {
				final String key = ImageCache.hashKeyForDisk(loadImage.getSourceCacheKey());
				snapshot = mHttpDiskCache.get(key);
				if (snapshot != null) {
					fileInputStream = (FileInputStream) snapshot.getInputStream(0);
					final FileDescriptor fileDescriptor = fileInputStream.getFD();
					mBitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, loadImage.getWidth(), loadImage.getHeight(), getImageCache());
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "httpFrame processLocalCache  获取缓存出错");
			Log.e(TAG, "Failed to processLocalCache", e);
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ioErr) {
				}
			}
		}
		return mBitmap;
	}
	
	/**
	 * Only a path that names an existing regular file is decoded; anything else gives null. The
	 * file is first copied into the HTTP disk cache and decoded from that copy. If that yields
	 * nothing, for example when storage caching is off, the original file is decoded directly. In
	 * both cases the bitmap is rotated by the image's stored degree.
	 */
	private Bitmap processFileBitmap(LoadImageFile loadImageFile) {
		String localPath = loadImageFile.getLocalPath();
		Log.d(TAG, "imagecache manager 正在从本地获取图片  localPath：" + localPath);
		final File mFile = new File(localPath);
		Bitmap mBitmap = null;
		if (mFile.isFile()) {
			mBitmap = saveFileBimtapToCache(loadImageFile, mFile);
			if (mBitmap == null || mBitmap.isRecycled()) {
				mBitmap = getFileBitmap(loadImageFile, mFile);
			}
			final int degree = BitmapUtils.readPictureDegree(localPath);// 判段图片的旋转角度
			if (degree > 0) {
				mBitmap = BitmapUtils.rotaingImageView(degree, mBitmap);// 图片旋转
			}
		}
		return mBitmap;
	}
	
	/**
	 * Returns null without touching the cache when the request disallows storage caching.
	 * Otherwise it writes the file into value 0 and commits only if the copy succeeded, then reads
	 * the entry back and decodes it. If edit returns null, nothing is written, but an existing
	 * entry is still read.
	 */
	private Bitmap saveFileBimtapToCache(LoadImageFile loadImageFile, File cacheFile) {
		FileInputStream fileInputStream = null;
		Bitmap mBitmap = null;
		try {
			final String key = ImageCache.hashKeyForDisk(loadImageFile.getSourceCacheKey());
			if (loadImageFile.isCacheStoregeAvailable()) {// Storage缓存加入
				DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
				if (editor != null) {
					if (fileToStream(cacheFile, editor.newOutputStream(0))) {
						editor.commit();
					} else {
						editor.abort();
					}
				}
			} else {
				return null;
			}
			DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(key);
			fileInputStream = (FileInputStream) snapshot.getInputStream(0);
			final FileDescriptor fileDescriptor = fileInputStream.getFD();
			mBitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, loadImageFile.getWidth(), loadImageFile.getHeight(), getImageCache());
		} catch (Exception e) {
			Log.e(TAG, "httpFrame saveFileBimtapToCache  获取本地图片出错");
			Log.e(TAG, "Failed to saveFileBimtapToCache", e);
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ioErr) {
				}
			}
		}
		return mBitmap;
	}
	
	/**
	 * Decodes the file itself, sampled to the request size, without going through the HTTP disk
	 * cache; any exception gives null.
	 */
	private Bitmap getFileBitmap(LoadImageFile loadImageFile, File cacheFile) {
		FileInputStream inputStream = null;
		Bitmap mBitmap = null;
		try {
			inputStream = new FileInputStream(cacheFile);
			final FileDescriptor fileDescriptor = inputStream.getFD();
			mBitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, loadImageFile.getWidth(), loadImageFile.getHeight(), getImageCache());// 解码缩放图片
		} catch (Exception e) {
			Log.e(TAG, "httpFrame processLocalCache  获取本地图片出错");
			Log.e(TAG, "Failed to getFileBitmap", e);
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioErr) {
				}
			}
		}
		return mBitmap;
	}
	
	/**
	 * Tries the cache-then-decode route first. Small URLs return null there, so they, and failed
	 * cache writes, fall back to getUrlBitmap. Catching Throwable turns a rethrown timeout or an
	 * OutOfMemoryError into null; a timeout therefore skips the fallback download.
	 */
	private Bitmap processUrlBitmap(LoadImageUrl loadImageUrl, String url) {
		Log.d(TAG, "imagecache manager 正在获取网络图片  url:" + url);
		Bitmap bm = null;
		try {
			if (url != null) {
				bm = saveUrlBitmapToCache(loadImageUrl, url);
				if (bm == null || bm.isRecycled()) {
					bm = getUrlBitmap(loadImageUrl, url);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "Failed to processUrlBitmap " + loadImageUrl, e);
			bm = null;
		}
		return bm;
	}
	
	private Bitmap saveUrlBitmapToCache(LoadImageUrl loadImageUrl, String url) throws SocketTimeoutException {
		FileInputStream fileInputStream = null;
		DiskLruCache.Snapshot snapshot = null;
		Bitmap mBitmap = null;
		try {
			// Only URLs that are not small are stored. Small ones skip the disk cache and return
			// null, which leaves them to the direct download.
			if (!loadImageUrl.isSmallUrl()) {// 大图处理
				final String key = ImageCache.hashKeyForDisk(loadImageUrl.getSourceCacheKey());
				DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
				if (editor != null) {
					final OutputStream out = editor.newOutputStream(0);
					if (downloadUrlToStream(url, out, loadImageUrl)) {
						editor.commit();// 正常提交
					} else {
						editor.abort();// 发生错误时回滚
					}
				}
				// The entry is read back even after an aborted download, so an older committed
				// copy can still be decoded.
				snapshot = mHttpDiskCache.get(key);
				fileInputStream = (FileInputStream) snapshot.getInputStream(0);
				final FileDescriptor fileDescriptor = fileInputStream.getFD();
				mBitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, loadImageUrl.getWidth(), loadImageUrl.getHeight(), getImageCache());
			} else {// 小图 跳过cache
				return null;
			}
		}  catch (SocketTimeoutException timeOut) {
			// Timeouts are rethrown instead of returning null so that processUrlBitmap does not
			// make a second download attempt.
			throw timeOut;
		} catch (Exception e) {
			Log.e(TAG, "httpFrame saveFileBimtapToCache  获取本地图片出错");
			Log.e(TAG, "Failed to saveUrlBitmapToCache " + loadImageUrl, e);
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return mBitmap;
	}
	
	/**
	 * Copies a local file into the HTTP disk cache under the hash of url, after waiting for the
	 * cache to finish starting. An existing entry is kept, with only its stream closed, so the
	 * first stored copy wins. Non-files and a null cache are ignored, and errors are only logged.
	 */
	public void addCacheToStorage(String url, File file) {
		synchronized (mHttpDiskCacheLock) {
			// Wait for disk cache to initialize
			while (mHttpDiskCacheStarting) {
				try {
					mHttpDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mHttpDiskCache != null) {
				if (file.isFile()) {
					OutputStream out = null;
					try {
						final String key = ImageCache.hashKeyForDisk(url);
						DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(key);
						if (snapshot == null) {
							DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
							if (editor != null) {
								if (fileToStream(file, editor.newOutputStream(0))) {
									editor.commit();
								} else {
									editor.abort();
								}
							}
						} else {
							snapshot.getInputStream(0).close();
						}
					} catch (final IOException e) {
						Log.e(TAG, "httpFrame addBitmapToCache - " + e);
					} catch (Exception e) {
						Log.e(TAG, "httpFrame addBitmapToCache - " + e);
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Download an image from a URL and decode it into a bitmap.
	 * 
	 * @param urlString
	 *            The URL to fetch
	 * @return the decoded bitmap, or null on failure
	 */
	private Bitmap getUrlBitmap(LoadImageUrl loadImageUrl, String urlString) {
		// Reads the whole response into a byte array and decodes it at full size. No sampling to
		// the request size is done and nothing is written to any cache.
		disableConnectionReuseIfNecessary();
		HttpURLConnection urlConnection = null;
		InputStream in = null;

		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = urlConnection.getInputStream();
			byte[] bmData = FileUtil.inputStream2ByteArrary(in);
			Bitmap bm = BitmapFactory.decodeByteArray(bmData, 0, bmData.length);
			return bm;
		} catch (final IOException e) {
			Log.e(TAG, "httpframe  getUrlBitmap 写入缓存到硬盘失败");
			Log.e(TAG, "Failed to getUrlBitmap " + loadImageUrl, e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		return null;
	}
}
