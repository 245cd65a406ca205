/*
 * Uploads a file to a storage host in pieces over a chain of POST calls, one chunk per call.
 * onPreExecute opens the file, or a compressed copy for large images, sizes the blocks and
 * prepares the first /mkblk/ call. Each onDoingExecute then reads the JSON reply, checks its crc32
 * against the bytes just sent, advances the byte and block counters, and rewrites the URL and body
 * for the next /bput/, /mkblk/ or final /rs-mkfile/ call. The per-block checksums become the body
 * of that last call, whose reply yields the response holding the stored file name; onPostExecute
 * closes the file and removes any temp copy.
 */
package com.jalreto.zto.im.http.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.im.http.HttpOperateException;
import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.HttpThread;
import com.jalreto.zto.im.http.util.BitmapUtils;
import com.jalreto.zto.im.http.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadContinueRequest extends HttpRequest {
	private final String TAG = "HttpUploadContinueRequest";
	public static final String FILE_TYPE_OTHER = "0";
	public static final String FILE_TYPE_IMAGE = "1";
	public static final String FILE_TYPE_SOUND = "2";
	public static final String FILE_TYPE_VIDEO = "3";

	public static final String BIZ_TYPE_PRIVATE = "0";
	public static final String BIZ_TYPE_COMM = "1";

	private final String FILE_ONLY_READ = "r";
	/**
	 * Length of the file actually sent, which is the compressed copy's length when one was made.
	 */
	private long mUpLoadFileLength;
	/**
	 * Bytes confirmed by the server so far; grows only after a reply's crc32 matches the chunk
	 * sent.
	 */
	private long mHasUploadBytes;
	/**
	 * Body of the next call: a file chunk, or the checksum data for the final call; null between a
	 * verified reply and the next step.
	 */
	private byte[] mParameter;
	private int mCurBlockIndex;
	private int mBlockCount;
	private RandomAccessFile mFileIO;
	/**
	 * One server checksum per block, stored as each block ends and sent together when the file is
	 * created.
	 */
	private String[] mCheckSumArrary;
	private String mBucketName;
	private String mHostUrl;

	/**
	 * Server-side name, set once in onPreExecute from the current time and the source file's
	 * extension.
	 */
	private String mUploadFileName;
	private final String mFileType;
	private final String mBizType;
	/**
	 * Size limits passed to the bitmap decoder when a large image is compressed before upload.
	 */
	private int mMaxMeasureHeight = 960;
	private int mMaxMeasureWidth = 960;
	private String mFilePath;
	/**
	 * Path of the compressed image copy; stays null for other files, and onPostExecute deletes it.
	 */
	private String mTempFilePath;

	/**
	 * The init message of call.
	 */
	private String mInitJsonMessage;

	/**
	 * Keeps the arguments as given, without the null-to-empty replacement of the three-argument
	 * form; the URL is set later in onPreExecute.
	 */
	public HttpUploadContinueRequest(String fileRealPath, String initJsonMessage,
			String fileType, String bizType) {
		super(null, "POST");
		mFilePath = fileRealPath;
		mInitJsonMessage = initJsonMessage;
		mFileType = fileType;
		mBizType = bizType;
	}

	/**
	 * Nulls become empty strings so equals can compare fields directly; an empty path then fails
	 * isComplete.
	 */
	public HttpUploadContinueRequest(String fileRealPath,
			String fileType, String bizType) {
		super(null, "POST");
		mFilePath = fileRealPath != null ? fileRealPath : "";
		mHasUploadBytes = 0;
		mFileType = fileType != null ? fileType : "";
		mBizType = bizType != null ? bizType : "";
	}

	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}

	/**
	 * The file path to upload must not be empty.
	 */
	@Override
	public boolean isComplete() {
		if (TextUtils.isEmpty(mFilePath)) {
			Log.e(TAG, "httpFrame 上传的文件不能为空");
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getReadTimeout() {
		// Both timeouts are 40 000 for every call in the chain, whatever the chunk size.
		return 40 * 1000;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getConnectTimeout() {
		return 40 * 1000;
	}

	@Override
	public Object getParamData() throws Exception {
		return mParameter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public HttpResponse createErrorResponse(int state, HttpRequest httpTask) {
		return new HttpUploadContinueResponse(state, httpTask);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPreExecute(HttpURLConnection urlConn) throws Exception {
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// The null check makes setup run once; later calls in the chain keep the open file and the
		// counters.
		if (mFileIO == null) {
			File temp = new File(mFilePath);
			// Only images over 150 KiB are compressed: with integer division 153 600 bytes gives
			// 150 and is sent as is, while 154 624 bytes gives 151 and is re-encoded.
			if (FILE_TYPE_IMAGE.equals(mFileType) && temp.length() / 1024 > 150) {
				String fileExtension = FileUtil.getExtensionName(mFilePath);
				Bitmap bm = BitmapUtils.getBitmap(mFilePath, mMaxMeasureWidth,
						mMaxMeasureHeight, null);
				mTempFilePath = FileUtil.compressImagePath(bm,
						FileUtil.getFolderPath(mFilePath), fileExtension);
				mFileIO = new RandomAccessFile(mTempFilePath, FILE_ONLY_READ);
			} else {
				mFileIO = new RandomAccessFile(mFilePath, FILE_ONLY_READ);
			}
			// Block count and checksum array are sized from the length of the file really sent,
			// not the original.
			mUpLoadFileLength = mFileIO.length();
			mBlockCount = HttpUploadUtil.getBlockCount(mUpLoadFileLength);
			mCheckSumArrary = new String[mBlockCount];
			mCurBlockIndex = 0;
			mHasUploadBytes = 0;
			// The stored name is time-based plus the source path's extension, so the server key
			// never uses the local file name.
			String uploadFileName = FileUtil.getTimeMillisFileName() + "."
					+ FileUtil.getExtensionName(getFilePath());
			setFileName(uploadFileName);
			// Chunk calls get a header map with no Content-Type.
			setUploadHeader(null);
			// The first chunk of block 0 becomes the body, and the first call goes to the fixed
			// upload host to create that block.
			mParameter = HttpUploadUtil.nextChunk(mFileIO, mHasUploadBytes,
					mUpLoadFileLength, mCurBlockIndex, mBlockCount);
			setUrl(ConstantUrl.UP_HOST
					+ "/mkblk/"
					+ HttpUploadUtil.makeBlockLength(mHasUploadBytes,
							mUpLoadFileLength, mCurBlockIndex, mBlockCount));
		}
		return null;
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection urlConn)
			throws Exception {
		JSONObject jsonObject;
		HttpUploadContinueResponse httpUploadContinueResponse;
		InputStream inputStream = urlConn.getInputStream();
		long contentLength = urlConn.getContentLength();
		// The whole reply is read into one string and parsed as JSON; a non-JSON reply throws out
		// of the method.
		String inputStream2String = FileUtil.inputStream2String(inputStream);
		jsonObject = new JSONObject(inputStream2String);
		// A /rs-mkfile/ URL marks the final call: the reply describes the created file, so the
		// stored name is added under the key field before the result response is built.
		if (mUrl.contains("/rs-mkfile/")) {
			jsonObject.put(HttpUploadContinueResponse.KEY_FILE_NAME,
					getFileName());
			httpUploadContinueResponse = new HttpUploadContinueResponse(
					0, this, jsonObject, mHostUrl);
		} else {
			// ctx, checksum and host must all be present, or getString throws before any counter
			// moves.
			String bigCtx = jsonObject.getString("ctx");
			String checkSum = jsonObject.getString("checksum");
			String host = jsonObject.getString("host");
			// A crc32 mismatch aborts the chain before mHasUploadBytes changes, so the counters
			// still describe the last confirmed chunk.
			if (!checkUploadSrc32(jsonObject, mParameter)) {
				throw new Exception(
						"onDoingExecute  实质上传的文件和想要上传得文件不一致");
			}
			// Progress advances by the length of the chunk just confirmed, then the body is
			// cleared for the chosen next step to refill.
			mHasUploadBytes += mParameter.length;
			mParameter = null;
			// Three outcomes: the last block done means create the file; a block done with bytes
			// left means start a new block; otherwise the next chunk is appended to the current
			// block using its ctx.
			if (HttpUploadUtil.isBlockEnd(mHasUploadBytes, mUpLoadFileLength,
					mBlockCount, mCurBlockIndex)) {
				// 当前块传送结束
				mCheckSumArrary[mCurBlockIndex] = checkSum;
				if (mHasUploadBytes == mUpLoadFileLength) {
					// 整个文件传送结束
					Log.i(TAG, "httpFrame  threadName:"
							+ Thread.currentThread().getName()
							+ " onDoingExecute  上传文件成功,正在请求服务器创建文件");
					httpUploadContinueResponse = getMakeFileResponse(host,
							mCheckSumArrary, mBucketName, mFileIO,
							mUpLoadFileLength);
				} else {
					// 写下一大块数据
					Log.i(TAG, "httpFrame  threadName:"
							+ Thread.currentThread().getName()
							+ " onDoingExecute  已经成功地处理了" + mCurBlockIndex
							+ "大块,正在构建下一块");
					httpUploadContinueResponse = getNextBlockResponse(
							mHasUploadBytes, mUpLoadFileLength, mCurBlockIndex,
							mBlockCount, mFileIO);
				}
			} else {
				Log.i(TAG, "httpFrame  threadName:"
						+ Thread.currentThread().getName()
						+ " onDoingExecute  已经成功地处理了一个小块,正在构建下一个小块");
				// 继续写当前块
				httpUploadContinueResponse = getNextChunkResponse(host,
						bigCtx, mHasUploadBytes, mUpLoadFileLength,
						mCurBlockIndex, mBlockCount, mFileIO);
			}
			Log.i(TAG,
					"httpFrame  threadName:" + Thread.currentThread().getName()
							+ " onDoingExecute  已上传:" + mHasUploadBytes
							+ "  总大小:" + mUpLoadFileLength + "  当前块:"
							+ mCurBlockIndex + "  总块数:" + mBlockCount);
		}
		// Progress is posted after every call, including the final one, as bytes confirmed over
		// total length.
		postUploadProgress();
		return httpUploadContinueResponse;

	}

	/**
	 * The server's crc32 may be parsed as Integer or Long; any other type leaves 0, which matches
	 * only data whose CRC is 0. The CRC of the body just sent is computed and compared.
	 */
	private boolean checkUploadSrc32(JSONObject jsonObject, byte[] params)
			throws JSONException {
		// checkCrc
		long crc32 = 0;
		boolean isCorrect = false;
		Object object = jsonObject.get("crc32");
		if (object instanceof Long) {
			crc32 = (Long) object;
		} else if (object instanceof Integer) {
			crc32 = (Integer) object;
		}

		CRC32 src32 = new CRC32();
		src32.update(mParameter, 0, mParameter.length);
		if (crc32 != src32.getValue()) {
			Log.e(TAG, "httpFrame  threadName:"
					+ Thread.currentThread().getName()
					+ " onDoingExecute  实质上传的文件和想要上传得文件不一致");
		} else {
			isCorrect = true;
		}
		return isCorrect;
	}

	/**
	 * Next call appends to the current block: the URL carries that block's ctx from the last reply
	 * and the offset within the block, and the body is the following chunk. The returned response
	 * holds this request, now set up for that call.
	 */
	private HttpUploadContinueResponse getNextChunkResponse(String host,
			String bigCtx, long hasUploadBytes, long upLoadFileLength,
			int curBlockIndex, int blockCount, RandomAccessFile fileIO)
			throws Exception {
		setUploadHeader(null);
		setUrl(host
				+ "/bput/"
				+ bigCtx
				+ "/"
				+ HttpUploadUtil.getBlockOffset(hasUploadBytes,
						upLoadFileLength, curBlockIndex, blockCount));
		mParameter = HttpUploadUtil.nextChunk(fileIO, hasUploadBytes,
				upLoadFileLength, curBlockIndex, blockCount);
		return new HttpUploadContinueResponse(0, this, this);
	}

	/**
	 * Opens a new block on the fixed upload host with its first chunk as the body, then moves
	 * mCurBlockIndex on so later block-end checks refer to that block.
	 */
	private HttpUploadContinueResponse getNextBlockResponse(long hasUploadBytes,
			long upLoadFileLength, int curBlockIndex, int blockCount,
			RandomAccessFile fileIO) throws Exception {
		setUploadHeader(null);
		setUrl(ConstantUrl.UP_HOST
				+ "/mkblk/"
				+ HttpUploadUtil.makeBlockLength(hasUploadBytes,
						upLoadFileLength, curBlockIndex, blockCount));
		mParameter = HttpUploadUtil.nextChunk(fileIO, hasUploadBytes,
				upLoadFileLength, curBlockIndex, blockCount);
		mCurBlockIndex++;
		return new HttpUploadContinueResponse(0, this, this);
	}

	/**
	 * Final step: the file is closed because no more chunks are read, and the URL names the entry
	 * as bucket:name in URL-safe encoding, with the total size and an octet-stream mime type. The
	 * body is built from the block checksums.
	 */
	private HttpUploadContinueResponse getMakeFileResponse(String host,
			String[] checkSumArrary, String buckName, RandomAccessFile fileIO,
			long upLoadFileLength) throws Exception {
		// 创建文件
		fileIO.close();
		String entryUri = buckName + ":" + getFileName();
		String mimeType = "application/octet-stream";
		String params = "/mimeType/"
				+ HttpUploadUtil.urlsafeEncodeString(mimeType.getBytes());
		String headerType = "application/octet-stream";
		setUploadHeader(headerType);
		setUrl(host
				+ "/rs-mkfile/"
				+ HttpUploadUtil.urlsafeEncodeString(entryUri.getBytes())
				+ "/fsize/" + String.valueOf(upLoadFileLength) + params);
		mParameter = HttpUploadUtil.getCheckSums(checkSumArrary);
		return new HttpUploadContinueResponse(0, this, this);
	}

	private void setFileName(String fileName) {
		mUploadFileName = fileName;
	}

	private String getFileName() {
		return mUploadFileName;
	}

	/**
	 * Replaces the whole header map on each call, so a Content-Type set for the final call is
	 * never present on a chunk call.
	 */
	private void setUploadHeader(String type) {
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		if (type != null) {
			headerMap.put("Content-Type", type);
		}
		setHeaderMap(headerMap);
	}

	private void postUploadProgress() throws HttpOperateException {
		long maxP = mUpLoadFileLength;
		long curP = mHasUploadBytes;
		HttpThread.postUploadProgress(this, curP, maxP);
	}

	@Override
	public void onPostExecute(boolean success) {
		// The flag is ignored, so the file is closed and the compressed temp copy is removed after
		// success or failure.
		if (mFileIO != null) {
			try {
				mFileIO.close();
			} catch (IOException e) {
				Log.e(TAG, "httpFrame onPostExecute close failed", e);
			}
		}
		FileUtil.deleteFile(mTempFilePath, true);
	}

	/**
	 * Two requests are equal when path, file type and business type match; upload progress plays
	 * no part.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isE = false;
		if (o instanceof HttpUploadContinueRequest) {
			HttpUploadContinueRequest request = (HttpUploadContinueRequest) o;
			if (mFilePath.equals(request.getFilePath())
					&& mFileType.equals(request.getFileType())
					&& mBizType.equals(request.getBizType())) {
				isE = true;
			}
		}

		return isE;
	}

	private String getFilePath() {
		return mFilePath;
	}

}
