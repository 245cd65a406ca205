/*
 * Opens and closes the app database. Each getDB call builds a fresh AppDatabaseHelper and returns
 * its writable or readable database.
 */
package com.jalreto.zto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.util.LogUtil;

public class DBUtil {
	private static final String TAG = "DBUtil";

	public static SQLiteDatabase getDB(Context context) {
		return getDB(context, true);
	}

	/**
	 * 数据库的操作
	 * 
	 * @param context
	 * @param isWritable 是否以可写方式打开
	 * @return 打开的数据库
	 */
	public synchronized static SQLiteDatabase getDB(Context context, boolean isWritable) {
		SQLiteDatabase db = null;
		// A new helper per call gives a separate handle each time; synchronized only serializes
		// the opening, not later use.
		AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);
		if (isWritable) {
			db = appDatabaseHelper.getWritableDatabase();
		} else {
			db = appDatabaseHelper.getReadableDatabase();
		}
		return db;
	}

	/**
	 * 关闭数据库连接
	 * @param db
	 */
	public static void closeDB(SQLiteDatabase db) {
			// Null and already-closed handles are skipped, so a second call does nothing; the log
			// line below runs either way.
			if (db != null && db.isOpen()) {
				db.close();
			}
		LogUtil.i(TAG, "数据库关闭完毕");
	}
}
