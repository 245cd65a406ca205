/*
 * Provides a read-only SQLiteDatabase over a database file bundled as a raw resource. When no file
 * exists yet, openDatabase copies the resource once into the app's database path, then opens it.
 * getDatabase returns null until that succeeds, and closeDatabase releases the database.
 */
package com.jalreto.zto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.R;
import com.jalreto.zto.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the region database (tables province, city, district, country) shipped as res/raw/region.
 * The file is copied to the app's databases directory on first use and opened read-only.
 */
public class DBManager {
	private static final String TAG = "DBManager";
	public static final String DB_NAME = "region.db";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// An existing file is opened as it is, and the resource is copied only when the file is
		// missing. If the copy fails, the method returns with database still null.
		if (!dbFile.exists()) {
			copyDatabase(dbFile);
			if (!dbFile.exists()) {
				return;
			}
		}
		database = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private void copyDatabase(File dbFile) {
		dbFile.getParentFile().mkdirs();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.region);
			fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e);
			// Deleting the partial file makes the next openDatabase call try the copy again rather
			// than open a truncated database.
			dbFile.delete();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, e);
			}
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
