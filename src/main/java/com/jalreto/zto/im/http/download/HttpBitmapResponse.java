/*
 * Carries the result of an image download: a state code, the decoded bitmap and, when a copy was
 * saved, its local path. Requests build it with state 0 and both values on success, or with a
 * state alone on failure, where both fields stay null.
 */
package com.jalreto.zto.im.http.download;

import android.graphics.Bitmap;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;

/**
 * 类名称：HttpBitmapResponse<br>
 * 类描述：图片下载返回体 .<br>
 */
public class HttpBitmapResponse extends HttpResponse {
    /**
     * 视频清晰度 差
     */
    public final static String STYLE_NAME_VIDEO_LOW = "android_low";

    /**
     * 视频清晰度 普通
     */
    public final static String STYLE_NAME_VIDEO_NORMAL = "android";

    /**
     * 视频清晰度 高
     */
    public final static String STYLE_NAME_VIDEO_HIGHT = "android_high";


    /**
     * 下载到的bitmap
     */
    private Bitmap mBitmap;

    /**
     * 图片保存到本地的地址,如果不为null 就是在本地保存图片。可用加载本地图片
     */
    private String mImagePath;

    protected HttpBitmapResponse(int state, HttpRequest httpRequest) {
        super(state, httpRequest);
    }

    /**
     * Bitmap and path are stored as given; either may be null.
     */
    protected HttpBitmapResponse(int state, HttpRequest httpRequest, Bitmap bitmap,
                                 String imagePath) {
        super(state, httpRequest);
        mBitmap = bitmap;
        mImagePath = imagePath;
    }

    /**
     * 获取下载到的图片
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 获取下载到的图片本地保存的路径
     *
     * @return
     */
    public String getImageLocalPath() {
        return mImagePath;
    }

    @Override
    public String toString() {
        // Only state 0 counts as success; every other code gives the same failure text.
        if (getStateCode() == 0) {
            return "图片下载成功     保存到地址:" + mImagePath;
        } else {
            return "图片下载失败";
        }
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // The new response shares the same Bitmap object rather than a copy.
        return new HttpBitmapResponse(getStateCode(), httpRequest, this.mBitmap, this.mImagePath);
    }
}
