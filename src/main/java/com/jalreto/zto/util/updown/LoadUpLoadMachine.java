/*
 * Handles HTTP file transfer over HttpURLConnection, one connection per call. requestPost builds a
 * multipart/form-data body by hand, writing each form field, then the file part, then the closing
 * boundary, before it reads the status; IOExceptions propagate to the caller.
 * getRemoteFileInputStream streams a GET reply to disk in 4 KB chunks and turns failures into
 * result codes. The handler is the only state kept between calls, so it must be set before a
 * download starts to receive progress.
 */
package com.jalreto.zto.util.updown;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Multipart file upload (params as form fields, the file as the part named fileType; the reply
 * body, or null when the status is not 200) and file download (200 saved, 0 refused by the
 * server, 1000 network or file error). While downloading, a handler set with setHandler gets the
 * percentage done (1 to 100) as msg.what.
 */
public class LoadUpLoadMachine {

	/**
	 * Parts are separated by "--" plus this value, so it must not occur inside any field value or
	 * file content.
	 */
	private static final String BOUNDARY = "----KtFormBoundary7MA4YWxkTrZu0gW";

	private static final String LINE_END = "\r\n";

	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public String requestPost(HashMap<String, String> params, String url, String filePath,
			String fileType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field rather than skipped.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			File file = new File(filePath);
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileType)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			// The file is streamed straight into the request rather than loaded into memory; a
			// missing file throws FileNotFoundException out of requestPost.
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The leading CRLF ends the file content, and the trailing "--" marks the last
			// boundary.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// The whole body must be written first, because getResponseCode sends the request and
			// waits for the reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				copy(is, bos);
			} finally {
				is.close();
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs on success, on a null result and on an exception alike.
			conn.disconnect();
		}
	}

	public int getRemoteFileInputStream(String url, String dir, String name) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			// This is -1 when the server sends no length, which turns off progress below.
			long total = conn.getContentLength();
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(folder, name));
			try {
				byte[] buffer = new byte[4096];
				long done = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (mHandler != null && total > 0) {
						// With total 10000 and done 4096 the percent is 40. Only a rise is sent,
						// so each percentage is posted at most once.
						int percent = (int) (done * 100 / total);
						if (percent > lastPercent) {
							lastPercent = percent;
							mHandler.sendEmptyMessage(percent);
						}
					}
				}
				out.flush();
			} finally {
				out.close();
				in.close();
			}
			return 200;
		} catch (IOException e) {
			// Network errors and file errors, such as an unwritable directory, both end here.
			return 1000;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
