/*
 * Describes a URL image request: the URL, an optional style name and a target size, plus the
 * memory and storage caching flags kept by LoadImage. A recognized style replaces the width and
 * height during construction. getCacheKey tells variants of one URL apart for the memory cache,
 * while getSourceCacheKey is the bare URL under which the shared disk copy is stored. isSmallUrl
 * decides whether the URL already names a resized image, which the fetcher keeps out of its disk
 * cache.
 */
package com.jalreto.zto.im.http.bitmap;

import com.jalreto.zto.im.http.HttpHelper;

/**
 * 带缓存的图片加载图片
 * 
 */
public class LoadImageUrl extends LoadImage {

	private static final long serialVersionUID = -419151094685156662L;
	/**
	 * 根据style名加载图片
	 */
	public static final String STYLE_NAME_IMAGE_SMALL = "small";// 默认style，100x100
	public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";// 默认style，160x160
	public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
	public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
	public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
	public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";
	/**
	 * 根据缩放比例来获取图片
	 */
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";// 默认style，80x80
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";// 默认style，120x120
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";// 默认style，160x160
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";// 默认style，200x200
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";// 默认style，270x270
	/**
	 * 小图
	 */
	public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

	// 图片路由
	private String mUrl = null;
	// 图片样式
	private String mStyle = null;
	
	/**
	 * Added to the cache key whenever the size is appended, so cut and uncut variants are cached
	 * separately.
	 */
	private boolean isNeedCut = false;

	/**
	 * 构造
	 * 
	 * @param url
	 *            图片URL
	 * @param style
	 *            缩放样式
	 * @param width
	 *            最终图片宽度
	 * @param height
	 *            最终图片高度
	 */
	public LoadImageUrl(String url, String style, boolean cacheMemoryAvailable, 
			boolean cacheStoregeAvailable, int width, int height, boolean isNeedCut) {
		super(width, height, cacheMemoryAvailable, cacheStoregeAvailable);
		mUrl = url;
		mStyle = style;
		this.isNeedCut = isNeedCut;
		initStyleSize();
	}
	
	/**
	 * Defaults: both caches on, 960x960 and no cut. A known style then replaces the 960 size.
	 */
	public LoadImageUrl(String url, String style) {
		this(url, style, true, true, 960, 960, false);
	}
	
	public LoadImageUrl(String url, int width, int height) {
		this(url, null, true, true, width, height, false);
	}
	
	public LoadImageUrl(String url, int width, int height, boolean isNeedCut) {
		this(url, null, true, true, width, height, isNeedCut);
	}

	public LoadImageUrl(String url, boolean cacheMemoryAvailable, 
			boolean cacheStoregeAvailable) {
		// With no style and the default 960 size, the cache key is the bare URL, because sides
		// equal to 960 are left out of getCacheKey.
		this(url, null, cacheMemoryAvailable, cacheStoregeAvailable, 960, 960, false);
	}
	
	public boolean isNeedCut() {
		return isNeedCut;
	}
	
	/**
	 * A null or unknown style leaves the constructor's width and height as they are. For example,
	 * "small480" gives 480x480 whatever size was passed, and "vset_small" shares the 100x100 size
	 * of "small".
	 */
	private void initStyleSize() {
		if (STYLE_NAME_IMAGE_SMALL.equals(mStyle) || STYLE_NAME_VIDEO_IMAGE_SMALL.equals(mStyle)) {
			width = 100;
			height = 100;
		} else if (STYLE_NAME_IMAGE_SMALL_160.equals(mStyle)) {
			width = 160;
			height = 160;
		} else if (STYLE_NAME_IMAGE_SMALL_360.equals(mStyle)) {
			width = 360;
			height = 360;
		} else if (STYLE_NAME_IMAGE_SMALL_480.equals(mStyle)) {
			width = 480;
			height = 480;
		} else if (STYLE_NAME_IMAGE_SMALL_600.equals(mStyle)) {
			width = 600;
			height = 600;
		} else if (STYLE_NAME_IMAGE_SMALL_810.equals(mStyle)) {
			width = 810;
			height = 810;
		} else if (STYLE_NAME_CLIP_IMAGE_SMALL_80.equals(mStyle)) {
			width = 80;
			height = 80;
		} else if (STYLE_NAME_CLIP_IMAGE_SMALL_120.equals(mStyle)) {
			width = 120;
			height = 120;
		} else if (STYLE_NAME_CLIP_IMAGE_SMALL_160.equals(mStyle)) {
			width = 160;
			height = 160;
		} else if (STYLE_NAME_CLIP_IMAGE_SMALL_200.equals(mStyle)) {
			width = 200;
			height = 200;
		} else if (STYLE_NAME_CLIP_IMAGE_SMALL_270.equals(mStyle)) {
			width = 270;
			height = 270;
		}
	}
	
	@Override
	public boolean isComplete() {
		// A null, empty or all-whitespace URL marks the request as incomplete.
		return mUrl != null && !mUrl.trim().equals("");
	}
	
	@Override
	public String getCacheKey() {
		String key = null;
		// With a style, the key is the URL followed by the style name, so "u" with "small160"
		// gives "usmall160"; size and cut flag are left out.
		if (mStyle != null) {
			key = mUrl + mStyle;
		} else {
			// Size is appended only when both sides are positive and neither equals 960. For
			// example "u" at 200x300 with no cut gives "u_200x300false". Any 960 side gives just
			// "u".
			if (width > 0 && height > 0 && width != 960 && height != 960) {
				key = mUrl + "_" + width + "x" + height + isNeedCut;
			} else {
				key = mUrl;
			}
		}
		return key;
	}
	
	@Override
	public String getSourceCacheKey() {
		return mUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getStyle() {
		return mStyle;
	}
	
	/**
	 * For URLs with a protocol, the result is true only when isQiNiuImageUrl matches and either a
	 * non-empty style is set or both sides are positive. With the default 960x960, such a URL
	 * therefore always counts as small, and other network URLs never do. For local paths, any
	 * non-blank style makes the result true.
	 */
	public boolean isSmallUrl() {
		boolean ret = false;
		String tempUrl = getUrl();
		String styleName = getStyle();
		if (HttpHelper.hasProtocol(tempUrl)) {// 网络图片
			int w = getWidth();
			int h = getHeight();
			if (isQiNiuImageUrl(tempUrl) && styleName != null && styleName.length() > 0) {
				ret = true;// StyleName不为空时，本来就是缩放图片
			} else if (w > 0 && h > 0 && isQiNiuImageUrl(tempUrl)) {
				ret = true;
			} 
		} else {// 本地图片
			if (!(styleName == null || styleName.trim().equals(""))) {
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean isQiNiuImageUrl(String url) {
		return url != null && url.contains("qiniudn");
	}
	
	@Override
	public String toString() {
		return "LoadImageUrl [mUrl=" + mUrl + ", mStyle=" + mStyle + ", width="
				+ width + ", height=" + height + ", cacheMemoryAvailable="
				+ cacheMemoryAvailable + ", cacheStoregeAvailable="
				+ cacheStoregeAvailable + "]";
	}
}
