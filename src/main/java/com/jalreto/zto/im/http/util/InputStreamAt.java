package com.jalreto.zto.im.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Upload content held in a file or in memory; a file marked delete-when-closed is removed once
 * it has been sent.
 */
public class InputStreamAt {

	private File mFile;

	private byte[] mBytes;

	private boolean mDeleteWhenClosed;

	public static InputStreamAt fromFile(File file, boolean deleteWhenClosed) {
		InputStreamAt isa = new InputStreamAt();
		isa.mFile = file;
		isa.mDeleteWhenClosed = deleteWhenClosed;
		return isa;
	}

	public static InputStreamAt fromString(byte[] bytes) {
		InputStreamAt isa = new InputStreamAt();
		isa.mBytes = bytes;
		return isa;
	}

	public long length() {
		return mFile != null ? mFile.length() : mBytes.length;
	}

	public InputStream getInputStream() throws IOException {
		return mFile != null ? new FileInputStream(mFile) : new ByteArrayInputStream(mBytes);
	}

	public void close() {
		if (mFile != null && mDeleteWhenClosed) {
			mFile.delete();
		}
	}
}
