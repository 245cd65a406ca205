/*
 * Loads images for download requests, trying local files before the network. It first looks for a
 * saved file under the cache key, then under the download URL, and decodes it within a size bound.
 * A usable bitmap is returned at once; otherwise control falls to the base download path. That
 * path streams the body to a file or to memory and calls back into one of the two executeContent
 * overloads. Both decode with the caller's maximum size when both bounds are positive, else 960 by
 * 960, and may save a copy registered under the cache key. excuteBitmap then wraps the result with
 * state 0 on success or 2 on failure.
 */
package com.jalreto.zto.im.http.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.util.BitmapUtils;
import com.jalreto.zto.im.http.util.DownloadFileSaveUtil;
import com.jalreto.zto.im.http.util.FileUtil;

/**
 * 类名称：HttpBitmapRequest<br>
 * 类描述：文件表现形式为图片的下载请求 .<br>
 */
public class HttpBitmapRequest extends HttpDownloadRequest {

    /**
     * 小网图 url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL = "small";

    /**
     * 小网图 url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";

    /**
     * 裁剪图 url伪链接名称
     */
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";

    /**
     * url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";

    /**
     * url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";

    /**
     * url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";

    /**
     * url伪链接名称
     */
    public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";

    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    private final String TAG = "HttpBitmapRequest";

    /**
     * Fallback decode bound used whenever either custom maximum is not positive, so with the
     * initial -1 values every decode uses 960 by 960.
     */
    public static final int DEFAULT_MEASURE_WIDTH = 960;
    public static final int DEFAULT_MEASURE_HEIGHT = 960;

    /**
     * 是否需要缓存 默认是true 需要缓存
     */
    private boolean isNeedCache = true;

    /**
     * 请求来的图片需要压缩到的最大宽度。
     */
    private int mMaxMeasureWidth = -1;

    /**
     * 请求来的图片需要压缩到的最大高度。
     */
    private int mMaxMeasureHeight = -1;

    /**
     * 请求的参数。有的时候不使用默认的 需要使用者自行定制
     */
    private BitmapFactory.Options mOptions = null;

    /**
     * @param downloadUrl   要下载的文件的远程url
     * @param requestMethod 请求方式
     */
    public HttpBitmapRequest(Context context, String downloadUrl, String requestMethod) {
        // The base constructor turns the null save directory into an empty string, so the save
        // branches guarded by getSavePath run only if getSavePath is overridden to return a
        // directory.
        super(context, downloadUrl, null);

        // The base constructor fixes GET, so the method is replaced after construction.
        setRequestMethod(requestMethod);
    }

    /**
     * 设置解析图片时使用的option
     *
     * @param options
     */
    public void setOptions(BitmapFactory.Options options) {
        // Stored as given, including null, and handed to every decode in this class.
        this.mOptions = options;
    }

    /**
     * Returning a response here ends the request without network access; returning the base result
     * lets the download go ahead.
     */
    @Override
    public HttpResponse onPreExecute() throws Exception {
        String mFilePath = null;

        boolean isNeedSave = false;

        // The cache key may have been extended by setSaveFileName; on a miss the raw download URL
        // is tried as a key.
        mFilePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);

        if (TextUtils.isEmpty(mFilePath)) {
            mFilePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            // A hit under the URL key means the image is not yet recorded under the cache key, so
            // it is marked to be saved and registered below.
            isNeedSave = true;
            Log.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 拿不到缩略图  " +
                    "尝试获取大图 " + " filePath:" + mFilePath);
        }

        try {
            if (!TextUtils.isEmpty(mFilePath)) {
                Bitmap downloadBitmap = null;

                // Both bounds must be positive; setting only one, e.g. 300 by -1, still decodes at
                // 960 by 960.
                if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    downloadBitmap = BitmapUtils.getBitmap(mFilePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
                } else {
                    downloadBitmap = BitmapUtils.getBitmap(mFilePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
                }

                //返回的bitmap不为空且未被回收 才算成功
                if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
                    if (isNeedCache) {
                    }

                    // Re-saving happens only for a hit found under the URL key and only when a
                    // save directory exists.
                    if (isNeedSave && !TextUtils.isEmpty(getSavePath())) {
                        // 因为url不符合，文件名不确定   对jpg和png进行处理
                        String _fileExtension = FileUtil.getExtensionName(mFilePath);
                        // 保存文件到自定义的地址中
                        String _filePath = saveImageFile(_fileExtension, downloadBitmap, 10086, 10086);

                        // An empty result from saveImageFile keeps the path that was found, so the
                        // response always carries a readable local file.
                        if (!TextUtils.isEmpty(_filePath)) {
                            mFilePath = _filePath;
                        }
                    }

                    Log.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                            + " 已经从内存卡中获取到相应的图片 "
                            + " mFilePath:" + mFilePath);

                    // State 0 marks success; the path lets callers reload the same image from
                    // disk.
                    return new HttpBitmapResponse(0, this,
                            downloadBitmap, mFilePath);
                }
            }
        } catch (Exception e) {
            // A decode failure is logged and swallowed, so the request falls through to the URL
            // check and a network download instead of failing.
            e.printStackTrace();
            Log.w(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName() + " 图片转换失败  " +
                    " 路径不是可用的一张图片 " + " mFilePath:" + mFilePath);
        }

        HttpResponse _httpResponse = null;
        if (TextUtils.isEmpty(getFileName())) { //下载地址为空，终止后续行为
            Log.e(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                    + " 没有在sdcard中找到相应的图片 "
                    + " mFilePath:" + mFilePath);
            _httpResponse = new HttpBitmapResponse(1, this);
        } else { // 没找到 就继续下载
            // The base onPreExecute skips its own file lookup for image requests, only sets the
            // URL and returns null, so the network phase runs.
            _httpResponse = super.onPreExecute();
        }

        return _httpResponse;
    }

    /**
     * 将下载到内存中的字节数据按设定的大小解析成图片
     *
     * @param content    下载到的字节数据
     * @param extension  文件扩展名
     * @param fileLength 已读取的文件长度
     * @return
     */
    @Override
    public HttpResponse executeContent(byte[] content, String extension, long fileLength) {

        // Reached when the base class buffered the body in memory for lack of storage space;
        // nothing is written to disk here.
        Bitmap downloadBitmap = null;
        //读取图片，根据设定的大小读取解析图片
        BitmapFactory.decodeByteArray(content, 0, content.length);

        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            downloadBitmap = BitmapUtils.getBitmap(content, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
        } else {
            downloadBitmap = BitmapUtils.getBitmap(content, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
        }

        // The save path is null because no file copy exists on this route.
        return excuteBitmap(downloadBitmap, null, extension);

    }

    /**
     * Called after the body was written to a file: decodes from it, optionally saves a copy, then
     * deletes the downloaded file.
     */
    @Override
    protected HttpResponse executeContent(String filePath, String extension, long fileLength) {

        Bitmap saveBitmap = null;
        Bitmap downloadBitmap = null;
        String savePath = null;

        // With a custom bound the shown bitmap may be smaller than the saved one, so a second 960
        // by 960 decode is made for saving; without one, the same bitmap serves both.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            downloadBitmap = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);

            // 需要保存时，另外保存一份默认尺寸的图片
            if (!TextUtils.isEmpty(getSavePath())) {
                saveBitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
            }
        } else {
            downloadBitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);

            // 需要保存时，直接保存解析出的图片
            if (!TextUtils.isEmpty(getSavePath())) {
                saveBitmap = downloadBitmap;
            }
        }

        if (saveBitmap != null) {
            // Saving also registers the new path under the cache key, so a later onPreExecute
            // finds it on its first lookup.
            savePath = saveImageFile(extension, saveBitmap, fileLength, mContentLength);
        }

        // Deletion must follow both decodes and the save, since they read this file; the returned
        // path is the saved copy, not filePath.
        if (filePath != null) {
            // 删除下载时写入的临时文件
            FileUtil.deleteFile(filePath);
        }

        return excuteBitmap(downloadBitmap, savePath, extension);
    }

    /**
     * Shared by both executeContent overloads: a null or recycled bitmap yields state 2 with no
     * bitmap and no path.
     */
    private HttpResponse excuteBitmap(Bitmap downloadBitmap, String savePath, String extension) {

        HttpResponse _httpResponse = null;

        //返回的bitmap不为空且未被回收 才算成功
        if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
            if (isNeedCache) {
            }

            _httpResponse = new HttpBitmapResponse(0, this, downloadBitmap, savePath);
        } else {
            _httpResponse = new HttpBitmapResponse(2, this, null, null);
        }

        return _httpResponse;
    }

    /**
     * 保存文件到自定义的地址中
     *
     * @param extension     文件扩展名
     * @param bitmap
     * @param fileLength
     * @param contentLength
     * @return 保存后的路径
     */
    private String saveImageFile(String extension, Bitmap bitmap, long fileLength, long contentLength) {
        String savePath = null;

        // 因为url不符合，文件名不确定   对jpg和png进行处理
        String _fileExtension = extension;
        // Only the extension jpg, in any letter case, selects JPEG; anything else, including null
        // or jpeg, is written as PNG.
        Bitmap.CompressFormat _compressFormat = Bitmap.CompressFormat.PNG;
        // jpg格式
        if ("jpg".equalsIgnoreCase(_fileExtension)) {
            _compressFormat = Bitmap.CompressFormat.JPEG;
        } else { // png格式
            _compressFormat = Bitmap.CompressFormat.PNG;
        }

        if (!TextUtils.isEmpty(getSavePath())) {
            //保存文件
            savePath = FileUtil.saveBitmap(getSavePath(), bitmap, _compressFormat, _fileExtension);

            if (!TextUtils.isEmpty(savePath)) {
                // Registering under mCacheXmlUrl is what makes onPreExecute's first lookup hit
                // next time; a failed save registers nothing.
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil
                        .DownloadFileSave(savePath));
            }
        }

        return savePath;
    }

    /**
     * 设置图片解析的最大尺寸
     *
     * @param maxMeasureWidth  请求来的图片需要压缩到的最大宽度。
     * @param maxMeasureHeight 请求来的图片需要压缩到的最大高度。
     */
    public void setMaxMeasureSize(int maxMeasureWidth, int maxMeasureHeight) {
        // Values take effect only when both are positive, and they also become part of
        // getBitmapCacheUrl.
        this.mMaxMeasureWidth = maxMeasureWidth;
        this.mMaxMeasureHeight = maxMeasureHeight;
    }

    @Override
    public HttpResponse createErrorResponse(int state, HttpRequest httpTask) {
        return new HttpBitmapResponse(state, httpTask);
    }

    /**
     * 改变是否后续需要缓存的策略
     */
    public void changeIsCache(boolean isCache) {
        this.isNeedCache = isCache;
    }

    /**
     * Unlike the base check, an empty save directory is accepted, because image requests can
     * return a bitmap without saving; only the URL is required.
     */
    @Override
    public boolean isComplete() {
        boolean isComplete = true;

        if (TextUtils.isEmpty(getFileName())) {
            isComplete = false;
            Log.e(TAG, "httpFrame 图片下载时  下载地址  不能为null");
        }

        return isComplete;
    }

    /**
     * Compares URL plus style first, then defers to the base equals, which checks URL, style and
     * save directory; a plain download request can still compare equal through the base check.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HttpBitmapRequest) {
            HttpBitmapRequest _submitBitmapTask = (HttpBitmapRequest) o;
            String curdownloadUrl = getFileName();
            String equalsDownloadUrl = _submitBitmapTask.getFileName();

            curdownloadUrl += getStyleName();
            equalsDownloadUrl += _submitBitmapTask.getStyleName();

            if (!TextUtils.equals(curdownloadUrl, equalsDownloadUrl)) {
                return false;
            }
        }

        return super.equals(o);
    }

    /**
     * 获取做缓存的url，由缓存地址加上最大宽度和高度组成
     *
     * @return
     */
    public String getBitmapCacheUrl() {
        // Digits are appended without separators, e.g. url with 300 and 200 gives url300200, and
        // the unset defaults give url-1-1.
        return mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;
    }
}
