/*
 * Heads and contents sit in two parallel lists at the same index, and each part is written as its
 * head, then its content, then CRLF, followed by one closing boundary. getContentLength adds these
 * up ahead of time, so the caller can declare a fixed length before writeTo streams the body.
 * writeTo closes each InputStreamAt after sending it, so file parts marked delete-when-closed are
 * gone after one write.
 */
package com.jalreto.zto.im.http.util;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpThread;
import com.jalreto.zto.im.http.listener.HttpWriteParamCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data body of text fields and file parts with a known length, written straight
 * to the connection. When the owner is an HttpRequest, the bytes written are posted to it as
 * upload progress.
 */
public class MultipartEntity {

	private static final String LINE_END = "\r\n";

	private final HttpWriteParamCallback mCallback;

	private final String mBoundary;

	private final List<byte[]> mHeads = new ArrayList<byte[]>();

	private final List<InputStreamAt> mContents = new ArrayList<InputStreamAt>();

	public MultipartEntity(HttpWriteParamCallback callback) {
		mCallback = callback;
		// The boundary is built from the current time and is shared by every part and the closing
		// delimiter.
		mBoundary = "----JalretoBoundary" + System.currentTimeMillis();
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public void addField(String name, String value) throws UnsupportedEncodingException {
		String head = "--" + mBoundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END;
		mHeads.add(head.getBytes("UTF-8"));
		mContents.add(InputStreamAt.fromString(value.getBytes("UTF-8")));
	}

	public void addFile(String name, String mimeType, String fileName, InputStreamAt content)
			throws UnsupportedEncodingException {
		String head = "--" + mBoundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: " + mimeType + LINE_END + LINE_END;
		mHeads.add(head.getBytes("UTF-8"));
		mContents.add(content);
	}

	public long getContentLength() {
		long length = 0;
		for (int i = 0; i < mHeads.size(); i++) {
			// Head sizes are counted in UTF-8 bytes, and CRLF is 2 bytes. A file's length is read
			// at this moment and must still match when writeTo sends it. Example: field "a" with
			// value "hi" adds its head bytes + 2 + 2.
			length += mHeads.get(i).length + mContents.get(i).length() + LINE_END.length();
		}
		// The closing delimiter is ASCII only, so its character count equals its byte count.
		return length + ("--" + mBoundary + "--" + LINE_END).length();
	}

	public void writeTo(OutputStream out) throws Exception {
		long total = getContentLength();
		long written = 0;
		byte[] buffer = new byte[8192];
		for (int i = 0; i < mHeads.size(); i++) {
			out.write(mHeads.get(i));
			written += mHeads.get(i).length;
			InputStreamAt content = mContents.get(i);
			InputStream in = content.getInputStream();
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					written += len;
					// Progress is posted after every buffer read, and only when the callback is an
					// HttpRequest. total is the full length worked out above.
					if (mCallback instanceof HttpRequest) {
						HttpThread.postUploadProgress((HttpRequest) mCallback, written, total);
					}
				}
			} finally {
				// Runs even when the copy fails, so a delete-when-closed file is removed either
				// way.
				in.close();
				content.close();
			}
			out.write(LINE_END.getBytes("UTF-8"));
			written += LINE_END.length();
		}
		out.write(("--" + mBoundary + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
	}
}
