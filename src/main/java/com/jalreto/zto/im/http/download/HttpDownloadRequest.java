/*
 * Downloads a remote file over GET and records where it landed. onPreExecute first looks up a
 * saved copy by cache key and returns it without network access, otherwise sets the URL.
 * onPreExecute(connection) may add a Range header from saved progress. onDoingExecute streams the
 * body to a file when storage has room, or into memory for image requests only, then hands it to
 * an executeContent overload. The default executeContent registers the file path under the cache
 * key. mCacheXmlUrl starts as the URL and is extended by setSaveFileName, so that call must come
 * before execution.
 */
package com.jalreto.zto.im.http.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.im.http.HttpHelper;
import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.HttpThread;
import com.jalreto.zto.im.http.util.DownloadFileSaveUtil;
import com.jalreto.zto.im.http.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

/**
 * 类名称：HttpDownloadRequest<br>
 * 类描述：文件下载请求 .<br>
 */
public class HttpDownloadRequest extends HttpRequest {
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
    public final static String STYLE_NAME_VIDEO_HIGH = "android_high";

    private final String TAG = "HttpDownloadRequest";

    /**
     * 访问的地址伪链接
     */
    private final String mStyleName;

    /**
     * 要下载的文件路径
     */
    private final String mFileName;

    /**
     * 要下载到哪个目录
     */
    private final String mSavePath;

    /**
     * 要下载的文件保存到本地时 的真实文件名，不包含文件存放路径
     */
    private String mSaveFileName;

    /**
     * 文件下载的上下文环境
     */
    protected Context mContext;

    /**
     *xml缓存的地址 根据这个来区分
     */
    protected String mCacheXmlUrl;

    /**
     * 文件的保存位置，包含文件名和路径
     */
    private String mSaveFilePath;

    /**
     * 默认不断点续传下载
     */
    private boolean isNeedContinueDownload = false;

    /**
     * 断点续传 关联的 对象 保存当前下载的 信息
     */
    private DownloadFileSaveUtil.DownloadFileSave mDownloadFileSave;

    /**
     * 本次下载的内容长度
     */
    protected long mContentLength = -1;

    /**
     * @param downloadUrl 要下载的文件的远程url
     * @param savePath    要下载到哪个目录 传入本地目录即可
     */
    public HttpDownloadRequest(Context context, String downloadUrl, String savePath) {
        // The URL is set later in onPreExecute, so null is passed here.
        super(null, "GET");

        mContext = context;
        // Nulls become empty strings so equals can call equals on these fields directly and
        // isComplete treats them as missing.
        mSavePath = savePath == null ? "" : savePath;
        mFileName = downloadUrl == null ? "" : downloadUrl;
        // The style name is always empty here, so onPreExecute sets the bare URL without a style
        // segment.
        mStyleName = "";

        mCacheXmlUrl = mFileName; // 初始化 xml中存储的key

    }

    public String getStyleName() {
        return mStyleName;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Both a URL and a save directory are required; when both are empty only the URL error is
     * logged.
     */
    @Override
    public boolean isComplete() {
        boolean isComplete = true;

        if (TextUtils.isEmpty(mFileName)) { // 下载地址不能为空
            isComplete = false;
            Log.e(TAG, "httpFrame 下载地址不能为空");
        } else if (TextUtils.isEmpty(mSavePath)) { // 下载完成后的保存地址 不能为空
            isComplete = false;
            Log.e(TAG, "httpFrame 下载完成后的保存地址不能为空");
        }

        return isComplete;
    }

    @Override
    public long getReadTimeout() {
        return 40 * 1000; //40s
    }

    @Override
    public long getConnectTimeout() {
        return 40 * 1000;//40s
    }

    @Override
    public Object getParamData() {
        return null;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public HttpResponse createErrorResponse(int state, HttpRequest httpTask) {
        return new HttpDownloadResponse(state, httpTask);
    }

    /**
     * 可以被子类重写的方法，这个方法是请求开始之前的拦截办法。如果return一个好了的httpresponse 将不在执行下面的
     * 步骤了 如果return null   就继续执行下面的请求。
     * <p>
     * 注  一般这里可以进行缓存读取读取   如果不为空就表示有可用的缓存 就直接返回 不需要进行网络请求了
     *
     * @return
     */
    @Override
    public HttpResponse onPreExecute() throws Exception {
        // 注  图片下载的逻辑单独走了
        if (!(this instanceof HttpBitmapRequest)) {
            // 拦截器  如果本地已经有下载的文件了  就直接显示了  不需要再次下载了
            String filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);

            if (filePath != null) { // 以mCacheXmlUrl为key找到了已下载的本地文件filePath
                Log.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                        + " 已经找到本地路径的文件无需下载");

                return new HttpDownloadResponse(0, this, filePath);
            }
        }

        // Without a protocol the URL stays unset; null is returned either way so the request
        // continues.
        if (HttpHelper.hasProtocol(mFileName)) {
            if (mStyleName != null && mStyleName.length() > 0) {
                setUrl(mFileName + "/" + mStyleName);
            } else {
                setUrl(mFileName);
            }

            return null;
        }

        return null;
    }

    /**
     * 获取做缓存的url
     *
     * @return
     */
    public String getCacheUrl() {
        return mCacheXmlUrl;
    }

    public String getExtension(HttpURLConnection connection) {
        String _url = connection.getHeaderField("Content-Disposition");
        // A missing header gives -1 and falls back to the download URL's extension.
        int _index = _url == null ? -1 : _url.indexOf("filename=");

        if (_index >= 0) {
            // Takes the text after filename= and removes the quotes. For example,
            // attachment; filename="a.png" yields a.png.
            _url = _url.substring(_index + 9).replace("\"", "").trim();
        } else {
            _url = getFileName();
        }

        return FileUtil.getExtensionName(_url);
    }

    /**
     * getContentLength returns -1 when the server sends no length, which still passes the
     * free-space check below.
     */
    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
        InputStream inStream = connection.getInputStream();
        mContentLength = connection.getContentLength();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Running total of bytes read, posted as progress and passed on as fileLength.
        int contentType = 0;

        InputStream in = inStream;

        String extensionName = getExtension(connection);
        // Disk is used only if free space exceeds the expected length; otherwise image requests
        // fall back to memory and all other requests end with state 4.
        if (FileUtil.getSDFreeSize(mSavePath) > mContentLength) {
            Log.i(TAG, "httpFrame" + " threadName:" + Thread.currentThread().getName()
                    + " onDoingExecute 手机拥有足够内存，先保存进内存卡中");
            // 先写入存储卡

            if (mSaveFileName == null || mSaveFileName.trim().equals("")) {
                // Without a configured name the file gets a time-based name plus the detected
                // extension, e.g. a .png suffix when the header names a.png.
                mSaveFilePath = mSavePath + File.separator + FileUtil.getTimeMillisFileName();

                if (extensionName != null && extensionName.length() > 0) {
                    mSaveFilePath = mSaveFilePath + "." + extensionName;
                }

            } else {
                mSaveFilePath = mSavePath + File.separator + mSaveFileName;
            }

            File saveFile = new File(mSaveFilePath);

            // 文件不存在时先创建
            saveFile.createNewFile();

            // 输出流
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(saveFile);

                while ((len = in.read(buffer)) != -1) {
                    contentType += len;

                    out.write(buffer, 0, len);
                    // post出当前的进度
                    HttpThread.postUploadProgress(HttpDownloadRequest.this, contentType,
                            mContentLength);
                }
            } catch (Exception e) {
                // Any read or write failure is rethrown as a generic exception; the finally block
                // still closes the stream, and the partial file stays on disk.
                throw new Exception("下载失败   IO流处理出错");
            } finally {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            }

            Log.i("Log", "上行:未知" + "      下行:" + saveFile.length() + "   时间:" + (new Date(System
                    .currentTimeMillis())) + "   url:" + mUrl);

            // For a complete download the byte count passed here equals the file size.
            return executeContent(mSaveFilePath, extensionName, contentType);
        }
        //下载到内存中
        else if (HttpDownloadRequest.this instanceof HttpBitmapRequest) { //只有是图片请求的时候才可以放在内存中
            Log.i(TAG, "httpFrame" + " threadName:" + Thread.currentThread().getName()
                    + " onDoingExecute 手机内存卡空间不足，只能采用内存");

            // 则走内存
            ByteArrayOutputStream bytearraryOuputStream = new ByteArrayOutputStream();
            // The whole body is buffered, so memory use grows with the file size.
            while ((len = in.read(buffer)) != -1) {
                contentType += len;
                HttpThread.postUploadProgress(HttpDownloadRequest.this, contentType, mContentLength);
                bytearraryOuputStream.write(buffer, 0, len);
            }

            byte[] content = bytearraryOuputStream.toByteArray();

            bytearraryOuputStream.flush();
            bytearraryOuputStream.close();

            Log.i("Log", "上行:未知" + "      下行:" + content.length + "   时间:" + (new Date(System
                    .currentTimeMillis())) + "   url:" + mUrl);
            return executeContent(content, extensionName, contentType);
        }
        return new HttpDownloadResponse(4, this);
    }

    /**
     * 可以被子类重载的请求成功之后的保存数据的方法 来处理返回的内容 并且在这个方法中返回相应的结果
     *
     * @param content    接下来要处理的字节数据。这个是把下载下来的数据给处理成字节数据了。
     * @param extension  文件扩展名
     * @param fileLength 已读取的文件长度
     * @return
     */
    protected HttpResponse executeContent(byte[] content, String extension, long fileLength) {

        String savePath = null;

        // The buffered bytes are written into the save directory first, so the String overload
        // receives a file path like a disk download.
        savePath = FileUtil.saveFile(mSavePath, extension, content);

        return executeContent(savePath, extension, fileLength);
    }

    protected HttpResponse executeContent(String filePath, String extension, long fileLength) {
        // Registration under mCacheXmlUrl is what onPreExecute later looks up to skip a repeat
        // download.
        DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(filePath));
        return new HttpDownloadResponse(0, this, filePath);
    }

    /**
     * 可以被子类重载的请求完毕之后的通知方法。
     *
     * @param isSuccess
     */
    @Override
    public void onPostExecute(boolean isSuccess) {
        // Only failed runs with resuming enabled record the partial file path and expected length
        // for a later Range request; the flag starts false and is set only through a private
        // setter.
        if (!isSuccess && isNeedContinueDownload) {  // 执行失败 记录下载信息以便继续下载
            DownloadFileSaveUtil.saveFile(mContext, mUrl, new DownloadFileSaveUtil.DownloadFileSave(mSaveFilePath,
                    mContentLength));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Requests match on URL, style and save directory; any object that is not a download
        // request is unequal.
        if (o instanceof HttpDownloadRequest) {
            HttpDownloadRequest _submitbitmaprequest = (HttpDownloadRequest) o;
            String curdownloadUrl = mFileName;
            String equalsDownloadUrl = _submitbitmaprequest.getFileName();

            if (!curdownloadUrl.equals(equalsDownloadUrl) ||
                    !mStyleName.equals(_submitbitmaprequest.getStyleName()) ||
                    !mSavePath.equals(_submitbitmaprequest.getSavePath())) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public void setSaveFileName(String saveFileName) {
        this.mSaveFileName = saveFileName;
        // Appending changes the cache key, e.g. url plus a.png gives urla.png, so this must be
        // called before execution for lookup and registration to use the same key.
        mCacheXmlUrl += saveFileName;
    }

    /**
     * 设置是否断点续传
     */
    private void setNeedContinueDownload(boolean isNeedContinueDownload) {
        this.isNeedContinueDownload = isNeedContinueDownload;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {
        // Saved progress marked for resuming adds a Range header starting at the recorded length;
        // with no saved entry the connection is left unchanged.
        mDownloadFileSave = DownloadFileSaveUtil.getFile(mContext, mCacheXmlUrl);

        if (mDownloadFileSave != null) {
            if (mDownloadFileSave.getDownloaStatus() == 300) {  // 需要继续下载，
                connection.setRequestProperty("Range", "bytes=" + mDownloadFileSave.mFileLength);
            }
        }
    }
}
