/*
 * Holds the outcome of an upload. State code 0 carries the file name from "resultText", the hash
 * from "result" and a download URL that is hostUrl + "/" + name, or the name alone when hostUrl is
 * null. The short constructor carries only a code, so its fields stay "". A JSONException is
 * printed, and fields not yet assigned keep "".
 */
package com.jalreto.zto.im.http.upload;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadResponse extends HttpResponse {
	/**
	 * Keys read from the server's JSON reply; HttpUploadRequest also uses RESPONSE_STATUS to judge
	 * success.
	 */
	public static final String RESPONSE_STATUS = "result";
	public static final String RESPONSE_MESSAGE = "resultText";

	private String mFileName = "";
	private String mHash = "";

	private String mDownloadUrl = "";

	private String mImageLocalPath = "";

	protected HttpUploadResponse(int resposneCode, HttpRequest httpFrame) {
		super(resposneCode, httpFrame);

	}

	private HttpUploadResponse(int resposneCode, HttpRequest httpFrame, String fileName, String hash,
			String downloadUrl) {
		super(resposneCode, httpFrame);
		mFileName = fileName;
		mHash = hash;
		mDownloadUrl = downloadUrl;

	}

	protected HttpUploadResponse(int resposneCode, HttpRequest httpFrame, String tempImagePath, JSONObject json_text,
			String hostUrl) {
		super(resposneCode, httpFrame);

		try {
			mFileName = json_text.getString(RESPONSE_MESSAGE);
			if (hostUrl != null) {
				mDownloadUrl = hostUrl + "/" + mFileName;
			} else {
				mDownloadUrl = mFileName;
			}
			// The local path is set only after "resultText" is read, so a missing name leaves it
			// "".
			mImageLocalPath = tempImagePath;

			mHash = json_text.getString(RESPONSE_STATUS);// result

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected HttpUploadResponse(int resposneCode, HttpRequest httpFrame, JSONObject json_text, String hostUrl) {
		super(resposneCode, httpFrame);
		try {

			mFileName = json_text.getString(RESPONSE_MESSAGE);

			if (hostUrl != null) {
				mDownloadUrl = hostUrl + "/" + mFileName;
			} else {
				mDownloadUrl = mFileName;
			}

			mHash = json_text.getString(RESPONSE_STATUS);// result

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		String result = "文件上传失败";
		// Only state code 0 prints the fields; any other code prints the failure text.
		if (getStateCode() == 0) {
			result = "文件上传成功     文件名称:" + mFileName + "  mHash:" + mHash + "  文件地址:" + mDownloadUrl
					+ "  mImageLocalPath:" + mImageLocalPath;
		}
		return result;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getHash() {
		return mHash;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpFrame) {

		// The copy keeps the name, hash and URL but not mImageLocalPath, which stays "" in the new
		// response.
		return new HttpUploadResponse(getStateCode(), httpFrame, getFileName(), mHash, mDownloadUrl);
	}

	public String getImageLocalPath() {
		return mImageLocalPath;
	}

}
