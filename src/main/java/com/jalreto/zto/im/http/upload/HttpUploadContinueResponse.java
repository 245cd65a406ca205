/*
 * Carries the outcome of the chunked upload: intermediate responses only hold the request set up
 * for the next call. The final response holds the stored file name, hash and download URL parsed
 * from the server's reply. Fields default to empty strings.
 */
package com.jalreto.zto.im.http.upload;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadContinueResponse extends HttpResponse {
	public static final String KEY_FILE_NAME = "key";
	public static final String KEY_HASH = "hash";

	private String mFileName = "";
	private String mHash = "";
	private String mDownloadUrl = "";

	protected HttpUploadContinueResponse(int state, HttpRequest httpRequest) {
		super(state, httpRequest);
	}

	public HttpUploadContinueResponse(int state, HttpRequest httpRequest,
			HttpRequest iHttpReq) {
		super(state, httpRequest, iHttpReq);
	}

	private HttpUploadContinueResponse(int state, HttpRequest httpRequest,
			String fileName, String mHash, String downloadUrl) {
		super(state, httpRequest);
		this.mFileName = fileName;
		this.mHash = mHash;
		this.mDownloadUrl = downloadUrl;
	}

	/**
	 * The download URL is hostUrl, a slash and the key: host h and key a.jpg give h/a.jpg. When
	 * hostUrl is null it is just the key. On a JSON error the fields keep any values already set,
	 * so a missing hash leaves name and URL filled but hash empty.
	 */
	protected HttpUploadContinueResponse(int state, HttpRequest httpRequest,
			JSONObject jsonObject, String hostUrl) {
		super(state, httpRequest);
		try {
			mFileName = jsonObject.getString(KEY_FILE_NAME);
			if (hostUrl != null) {
				mDownloadUrl = hostUrl + "/" + mFileName;
			} else {
				mDownloadUrl = mFileName;
			}
			mHash = jsonObject.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "文件已经上传 文件名称:" + mFileName + "  mHash:" + mHash
				+ "  文件地址:" + mDownloadUrl;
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

	/**
	 * Copies the state code and the three result fields onto a new response for another request.
	 */
	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		return new HttpUploadContinueResponse(getStateCode(), httpRequest,
				getFileName(), mHash, mDownloadUrl);
	}

}
