/*
 * Uploads one file, bitmap or byte array as a multipart POST to ConstantUrl.UP_HOST_URL and turns
 * the JSON reply into an HttpUploadResponse. onPreExecute builds the body: image uploads are
 * scaled to fit the max measure size, rotated by their recorded degree and compressed to a temp
 * file (or to bytes when no folder has room), while other types stream mUploadFilePath as is.
 * getParamData hands this request back as the HttpWriteParamCallback whose writeParam streams
 * mMultipartEntity, so onPreExecute must run before writeParam and onDoingExecute, because the
 * entity is null until then. onDoingExecute caches or saves the uploaded content, and
 * onPostExecute drops bytes and the temp file.
 */
package com.jalreto.zto.im.http.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.bitmap.JalretoImageFetcher;
import com.jalreto.zto.im.http.listener.HttpWriteParamCallback;
import com.jalreto.zto.im.http.util.BitmapUtils;
import com.jalreto.zto.im.http.util.DownloadFileSaveUtil;
import com.jalreto.zto.im.http.util.FileUtil;
import com.jalreto.zto.im.http.util.InputStreamAt;
import com.jalreto.zto.im.http.util.MultipartEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpUploadRequest extends HttpRequest implements HttpWriteParamCallback {
	private final String TAG = "HttpUploadRequest";
	public static final String BIZ_TYPE_PRIVATE = "0";// 私有空间
	public static final String BIZ_TYPE_COMM = "1";// 公有空间

	/**
	 * onPreExecute compares mFileType only with FILE_TYPE_IMAGE; every other value, including "",
	 * takes the plain file-path upload.
	 */
	public static final String FILE_TYPE_OTHER = "0";// 其他
	public static final String FILE_TYPE_IMAGE = "1";// 图像
	public static final String FILE_TYPE_SOUND = "2";// 声音
	public static final String FILE_TYPE_VIDEO = "3";// 视频

	// 业务类型
	// 区分是用公有空间还是 私密空间上传
	private final String mBizType;
	// 文件类型
	private final String mFileType;

	/**
	 * Default bounds of 960 by 960 for the scaled image; setImgMeasureSize only has an effect if
	 * it is called before onPreExecute.
	 */
	private int mMaxMeasureHeight = 960;
	private int mMaxMeasureWidth = 960;

	private String mUploadFilePath;// 文件路径

	private Bitmap mUploadBitmap;// 上传的图片Bitmap

	private byte[] mUploadBytes;// 上传的字节数组

	private MultipartEntity mMultipartEntity = null;

	private Context mContext;

	/**
	 * 保存 小图的文件夹的地址
	 */
	private String mSmallBitmapSaveFolderPath;

	/**
	 * 生成的临时文件的地址（未指定小图文件夹时 上传结束后删除） 临时文件会存在两种目录中的一个 根目录 或者 小图文件夹
	 */
	private String mTempFilePath;

	/**
	 * 
	 * @param smallBitmapSaveFolderPath
	 *            保存 小图的文件夹的地址
	 * @param uploadBitmap
	 *            上传的图片Bitmap
	 * @param fileType
	 *            文件类型
	 * @param bizType
	 *            业务类型
	 */
	public HttpUploadRequest(Context context, final String smallBitmapSaveFolderPath, final Bitmap uploadBitmap, String fileType, String bizType) {
		// The URL is null here and is set later by initMultipartEntity(String) through setUrl.
		super(null, "POST");

		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;

		mUploadBitmap = uploadBitmap;

		// A null type becomes "", so getFileType, equals and the FILE_TYPE_IMAGE check never see
		// null.
		mFileType = fileType == null ? "" : fileType;

		mBizType = bizType == null ? "" : bizType;
		mContext = context;

	}

	/**
	 * 
	 * @param uploadFilePath
	 *            文件路径
	 * @param fileType
	 *            文件类型
	 * @param bizType
	 *            业务类型
	 */
	public HttpUploadRequest(Context context, final String uploadFilePath, String fileType, String bizType) {
		super(null, "POST");

		// A null path becomes "", which isComplete rejects through TextUtils.isEmpty before any
		// upload.
		mUploadFilePath = uploadFilePath == null ? "" : uploadFilePath;

		mFileType = fileType == null ? "" : fileType;

		mBizType = bizType == null ? "" : bizType;
		mContext = context;
	}

	/**
	 * 
	 * @param filePath
	 *            上传文件的路径 若为图片 则使用其路径 进行压缩上传
	 * @param smallBitmapSaveFolderPath
	 *            保存 小图的文件夹的地址
	 * */
	public HttpUploadRequest(Context context, final String smallBitmapSaveFolderPath, final String filePath, String fileType, String bizType) {
		super(null, "POST");

		mUploadFilePath = filePath == null ? "" : filePath;

		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;

		mFileType = fileType == null ? "" : fileType;

		mBizType = bizType == null ? "" : bizType;
		mContext = context;
	}

	/**
	 * mUploadFilePath stays null here, so onPreExecuteBitmap decodes these bytes instead of
	 * reading a path.
	 */
	public HttpUploadRequest(Context context, final String smallBitmapSaveFolderPath, final byte[] uploadBytes, String fileType, String bizType) {
		super(null, "POST");

		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;

		mUploadBytes = uploadBytes;

		mFileType = fileType == null ? "" : fileType;

		mBizType = bizType == null ? "" : bizType;
		mContext = context;

	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public long getReadTimeout() {
		// Both timeouts are 60 s (60 * 1000 ms) because the whole file body goes over one
		// connection.
		return 60 * 1000;
	}

	@Override
	public long getConnectTimeout() {
		return 60 * 1000;
	}

	@Override
	public Object getParamData() throws Exception {

		// Returns this request, which implements HttpWriteParamCallback, as the parameter object.
		return this;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {

		if (FILE_TYPE_IMAGE.equals(mFileType)) {

			onPreExecuteBitmap();
		} else {
			String extensionName = FileUtil.getExtensionName(mUploadFilePath);

			initMultipartEntity(mUploadFilePath, extensionName);
		}

		return null;
	}

	/**
	 * The three sources are tried in the order bytes, bitmap, path, and each non-null one
	 * overwrites the previous result, so a set path wins. The bitmap constructor leaves the path
	 * null, so its bitmap is used.
	 */
	private void onPreExecuteBitmap() throws Exception {

		// =======================构造待上传的图片======================//
		Bitmap uploadBitmap = null;
		if (mUploadBytes != null) {
			uploadBitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth, mMaxMeasureHeight);
		}
		if (mUploadBitmap != null) {
			uploadBitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth, mMaxMeasureHeight, mUploadBitmap);
		}
		if (mUploadFilePath != null) {
			uploadBitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth, mMaxMeasureHeight, null);
			// 按照片记录的旋转角度纠正方向
			int degree = BitmapUtils.readPictureDegree(mUploadFilePath);
			// Only a positive recorded angle triggers a rotation; 0 keeps the decoded bitmap.
			if (degree > 0) {
				uploadBitmap = BitmapUtils.rotaingImageView(degree, uploadBitmap);
			}
		}
		// 获取上传图片的扩展名
		String extensionName = getExtensionName(uploadBitmap);

		// =========================进行图片压缩之后上传=================//
		// 保存压缩后的图片到路径
		mTempFilePath = getCompressImagePath(uploadBitmap, extensionName);
		// Null means neither folder had more free space than the bitmap needs, or compressing to
		// disk threw an IOException.
		if (mTempFilePath == null) {
			// 空间不足 直接转换成 byte[]
			mUploadBytes = FileUtil.compressImageByte(uploadBitmap, extensionName);
			initMultipartEntity(mUploadBytes, extensionName);
		} else {
			initMultipartEntity(mTempFilePath, extensionName);
		}
	}

	private String getExtensionName(Bitmap uploadBitmap) {
		String extensionName;
		// 若用户指定文件路径 则取其文件扩展名
		if (mUploadFilePath != null) {
			extensionName = FileUtil.getExtensionName(mUploadFilePath);
		} else {
			// With no path, an RGB_565 bitmap is named "jpg" and any other config "png".
			extensionName = uploadBitmap.getConfig() == Bitmap.Config.RGB_565 ? "jpg" : "png";
		}
		return extensionName;
	}

	/**
	 * 选择剩余空间足够的目录保存压缩后的图片 返回保存后的路径 没有足够空间则返回null
	 * 
	 * @param map
	 *            待存储的图片
	 * @param type
	 *            文件扩展名
	 * */
	private String getCompressImagePath(Bitmap map, String type) {
		try {
			String path = null;

			long imageBytesLength = FileUtil.getBitmapLength(map);

			if ((mSmallBitmapSaveFolderPath != null && FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath) > imageBytesLength)) {

				path = mSmallBitmapSaveFolderPath;
			} else if (FileUtil.getSDFreeSize(FileUtil.ROOT_PATH) > imageBytesLength) {

				path = FileUtil.ROOT_PATH;
			}

			if (path != null) {
				return FileUtil.compressImagePath(map, path, type);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initMultipartEntity(String filepath, String extensionName) throws Exception {

		String fileName = initMultipartEntity(extensionName);

		// The part body is read from the file on disk rather than loaded into memory.
		mMultipartEntity.addFile("file", "application/octet-stream", fileName, InputStreamAt.fromFile(new File(filepath), false));
	}

	private void initMultipartEntity(byte[] uploadBytes, String extensionName) throws Exception {

		String fileName = initMultipartEntity(extensionName);

		mMultipartEntity.addFile("file", "application/octet-stream", fileName, InputStreamAt.fromString(uploadBytes));
	}

	/**
	 * Each call makes a fresh MultipartEntity, replacing any earlier one, and sets the URL and
	 * headers. The caller must then add the "file" part. The name is "txt_" plus a time-millis
	 * name plus the extension, e.g. "txt_<millis>.jpg". The "action" field is "/rs-put/<url-safe
	 * Base64 of name>/mimeType/<url-safe Base64 of application/octet-stream>".
	 */
	private String initMultipartEntity(String extensionName) throws Exception {
		// 拼接文件 的后缀名 因为是上传 所以需要构造名称 防止与已有名称重复
		String fileName = "txt_" + FileUtil.getTimeMillisFileName() + "." + extensionName;

		setUrl(ConstantUrl.UP_HOST_URL);

		mMultipartEntity = new MultipartEntity(this);
		// 初始化 Header
		initHeader(mMultipartEntity.getContentType());
		// 初始化 MutilPart param
		String fileNameBase64Encode = HttpUploadUtil.urlsafeEncodeString(fileName.getBytes());

		String mimeTypeNameBase64Encode = HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes());

		mMultipartEntity.addField("action", "/rs-put/" + fileNameBase64Encode + "/mimeType/" + mimeTypeNameBase64Encode);
		return fileName;
	}

	private void initHeader(String contentType) {
		// A new map replaces all earlier headers, so only Content-Type (when not null) is sent
		// from here.
		HashMap<String, Object> headerMap = new HashMap<String, Object>();

		if (contentType != null) {
			headerMap.put("Content-Type", contentType);
		}

		setHeaderMap(headerMap);
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception {

		// The whole reply body is read into a string and parsed as JSON. getString throws when
		// "result" is missing, so the length check only separates an empty result (state 1) from a
		// filled one (state 0).
		InputStream is = conn.getInputStream();

		String jsonString = FileUtil.inputStream2String(is);
		JSONObject json_text = new JSONObject(jsonString);

		String hash = json_text.getString(HttpUploadResponse.RESPONSE_STATUS);// result

		HttpUploadResponse response = null;
		if (hash != null && hash.length() > 0) {
			if (FILE_TYPE_IMAGE.equals(mFileType)) {
				String thumbnailPath = null;
				// The thumbnail path is exposed only when a small-bitmap folder was given, because
				// otherwise onPostExecute deletes the temp file.
				if (mSmallBitmapSaveFolderPath != null) {
					thumbnailPath = mTempFilePath;
				}

				response = new HttpUploadResponse(0, this, thumbnailPath, json_text, null);

				if (FileUtil.isFile(mTempFilePath)) {
					// The compressed temp file is stored in the image cache under the download
					// URL, which equals "resultText" because hostUrl is null.
					JalretoImageFetcher.getInstance().addCacheToStorage(response.getDownloadUrl(), new File(mTempFilePath));
				}
			} else {
				response = new HttpUploadResponse(0, this, json_text, null);
				// 把上传的文件，保存下来
				DownloadFileSaveUtil.saveFile(mContext, response.getDownloadUrl(), new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath));
			}

			// Logs the request body length next to the response Content-Length.
			Log.i("Log", "上行:" + mMultipartEntity.getContentLength() + "   下行:" + conn.getContentLength() + "   时间:" + new Date(System.currentTimeMillis()) + "   url:" + mUrl);
		} else {
			response = new HttpUploadResponse(1, this);
		}
		return response;
	}

	@Override
	public void onPreExecute(HttpURLConnection urlConnection) throws Exception {

	}

	@Override
	public void onPostExecute(boolean isRespoonseSucc) {

		// Clearing the bytes also changes later isComplete and equals results for this request.
		mUploadBytes = null;
		// 删除 上传后保存的文件
		if (mSmallBitmapSaveFolderPath == null) {
			FileUtil.deleteFile(mTempFilePath, true);
		}
	}

	@Override
	public HttpResponse createErrorResponse(int errorCode, HttpRequest httpTask) {

		return new HttpUploadResponse(errorCode, httpTask);
	}

	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public boolean isComplete() {
		// Sources are checked in the order path, bytes, bitmap, and the first one present decides.
		// For example, path "" with a 10-byte array passes through the bytes branch.
		if (!TextUtils.isEmpty(mUploadFilePath)) {
			if (!new File(mUploadFilePath).isFile()) {
				Log.e(TAG, "httpFrame isComplete 上传的文件不存在");
				return false;
			}
		} else if (mUploadBytes != null) {
			if (mUploadBytes.length <= 0) {
				Log.e(TAG, "httpFrame isComplete 上传的字节数组不能为空");
				return false;
			}
		} else if (mUploadBitmap != null) {
			if (mUploadBitmap.isRecycled()) {
				Log.e(TAG, "httpFrame isComplete 上传的图片已经被释放 无法上传");
				return false;
			}
		} else {
			Log.e(TAG, "httpFrame isComplete 没有可上传的东西");
			return false;
		}
		return true;
	}

	/**
	 * 压缩后的图片大小尺寸不能大于此尺寸
	 * */
	public void setImgMeasureSize(int maxMeasureWidth, int maxMeasureHeight) {
		mMaxMeasureWidth = maxMeasureWidth;
		mMaxMeasureHeight = maxMeasureHeight;
	}

	@Override
	public void writeParam(HttpURLConnection conn) throws Exception {

		// Fixed-length streaming needs the exact entity length before writing. System.setProperty
		// turns off keep-alive for the whole process, not only for this connection.
		conn.setFixedLengthStreamingMode((int) mMultipartEntity.getContentLength());
		conn.setUseCaches(false);
		conn.setAllowUserInteraction(false);
		conn.setRequestProperty("Connection", "close");
		System.setProperty("http.keepAlive", "false");

		mMultipartEntity.writeTo(conn.getOutputStream());
	}

	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}

	public String getFilePath() {
		return mUploadFilePath;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof HttpUploadRequest) {

			HttpUploadRequest tempRequest = (HttpUploadRequest) o;

			// Two requests are equal when any source set on this side (path, bytes or bitmap)
			// matches the other's and both file type and biz type match.
			if (((mUploadFilePath != null && FileUtil.equals(mUploadFilePath, tempRequest.getFilePath())) || (mUploadBytes != null && FileUtil.equals(mUploadBytes, tempRequest.mUploadBytes)) || (mUploadBitmap != null && FileUtil.equals(mUploadBitmap, tempRequest.mUploadBitmap))) && FileUtil.equals(mFileType, tempRequest.getFileType()) && FileUtil.equals(mBizType, tempRequest.getBizType())) {
				return true;
			}
		}
		return false;
	}

}
