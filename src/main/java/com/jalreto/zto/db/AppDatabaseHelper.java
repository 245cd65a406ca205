/*
 * Opens the app's SQLite database through SQLiteOpenHelper. The first access to a missing app.db
 * runs onCreate, which builds eight tables from the SQL strings in DBConstants. A version higher
 * than the stored one runs onUpgrade, which drops those tables and rebuilds them, so any version
 * bump discards all locally stored rows.
 */
package com.jalreto.zto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalreto.zto.util.LogUtil;

/**
 * 数据库辅助类
 * 
 * ClassName: AppDatabaseHelper 
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "AppDatabaseHelper";
	private static final String DATABASE_NAME = "app.db";

	public AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, INIT_VERSION);
	}

	/**
	 * Lets a caller choose the file name, cursor factory and version. onCreate and onUpgrade still
	 * build the same eight tables in that file.
	 */
	public AppDatabaseHelper(Context context, String dataBaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dataBaseName, factory, version);
	}

	/**
	 * Raising this value makes the next open of app.db call onUpgrade and wipe every table it
	 * drops.
	 */
	public static final int INIT_VERSION = 1;

	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "开始创建数据库");
		db.execSQL(DBConstants.TableNoFinishOrder.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableFinishOrder.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableOrderID.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableNews.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableCompanyDept.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableCompanyStaff.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TablePriceDetail.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableMyCollectOrder.SQL_CREATE_TABLE);
		LogUtil.i(TAG, "创建数据库完毕");
	}

	/**
	 * 删除原表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table created in onCreate must also be dropped here. Every create statement uses IF
		// NOT EXISTS, so a table left out would keep its old schema after the upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableNoFinishOrder.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableFinishOrder.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableOrderID.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableNews.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableCompanyDept.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableCompanyStaff.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TablePriceDetail.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableMyCollectOrder.TABLE_NAME);
		this.onCreate(db);
	}
}
