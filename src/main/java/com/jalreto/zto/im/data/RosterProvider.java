package com.jalreto.zto.im.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

/**
 * Roster contacts and their presence, one row per jid (roster.db, table roster). Rows are addressed
 * as content://com.jalreto.zto.im.provider.Roster/roster[/_id]; every change is notified on the URI.
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = "com.jalreto.zto.im.provider.Roster";
	public static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final class RosterConstants implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jalreto.roster";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jalreto.roster";

		public static final String JID = "jid";
		public static final String STATUS_MODE = "status_mode";
		public static final String STATUS_MESSAGE = "status_message";

		private RosterConstants() {
		}
	}

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, CONTACTS);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", CONTACT_ID);
	}

	private static final String TAG = RosterProvider.class.getSimpleName();

	private SQLiteOpenHelper mOpenHelper;

	private static final class RosterDatabaseHelper extends SQLiteOpenHelper {

		public RosterDatabaseHelper(Context context) {
			super(context, "roster.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + RosterConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RosterConstants.JID + " TEXT UNIQUE ON CONFLICT REPLACE, "
					+ RosterConstants.STATUS_MODE + " INTEGER, " + RosterConstants.STATUS_MESSAGE + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(TABLE_NAME);
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			break;
		case CONTACT_ID:
			qBuilder.appendWhere(RosterConstants._ID + "=" + ContentUris.parseId(uri));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor ret = qBuilder.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			return RosterConstants.CONTENT_TYPE;
		case CONTACT_ID:
			return RosterConstants.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, RosterConstants.JID, values);
		if (rowId < 0) {
			Log.e(TAG, "Failed to insert row into " + uri);
			return null;
		}
		Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(noteUri, null);
		return noteUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;
		case CONTACT_ID:
			count = db.delete(TABLE_NAME, whereWithId(uri, where), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;
		case CONTACT_ID:
			count = db.update(TABLE_NAME, values, whereWithId(uri, where), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static String whereWithId(Uri uri, String where) {
		String idWhere = RosterConstants._ID + "=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
	}
}
