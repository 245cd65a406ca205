package com.jalreto.zto.im.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Remembers, per URL, where a downloaded or uploaded file was saved, so later requests for the
 * same URL use the local file. An entry saved with a length marks an unfinished download that is
 * continued from that length.
 */
public class DownloadFileSaveUtil {

	private static final String PREFS_NAME = "download_file_save";

	public static void saveFile(Context context, String url, DownloadFileSave fileSave) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(url, fileSave.getDownloaStatus() + "|" + fileSave.mFileLength + "|"
				+ fileSave.mFilePath);
		editor.commit();
	}

	public static DownloadFileSave getFile(Context context, String url) {
		String value = context.getSharedPreferences(PREFS_NAME, 0).getString(url, null);
		if (value == null) {
			return null;
		}
		String[] parts = value.split("\\|", 3);
		DownloadFileSave fileSave = new DownloadFileSave(parts[2], Long.parseLong(parts[1]));
		fileSave.mDownloadStatus = Integer.parseInt(parts[0]);
		return fileSave;
	}

	public static String getUsableCachePath(Context context, String url) {
		DownloadFileSave fileSave = getFile(context, url);
		if (fileSave == null || fileSave.getDownloaStatus() != DownloadFileSave.STATUS_FINISHED
				|| !new File(fileSave.mFilePath).isFile()) {
			return null;
		}
		return fileSave.mFilePath;
	}

	public static class DownloadFileSave {

		static final int STATUS_FINISHED = 200;

		static final int STATUS_CONTINUE = 300;

		public String mFilePath;

		public long mFileLength;

		private int mDownloadStatus;

		public DownloadFileSave(String filePath) {
			mFilePath = filePath;
			mDownloadStatus = STATUS_FINISHED;
		}

		public DownloadFileSave(String filePath, long fileLength) {
			mFilePath = filePath;
			mFileLength = fileLength;
			mDownloadStatus = STATUS_CONTINUE;
		}

		public int getDownloaStatus() {
			return mDownloadStatus;
		}
	}
}
