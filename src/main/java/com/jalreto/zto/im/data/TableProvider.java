/*
 * Subclasses supply the authority, table, database file, MIME types and createTable. This class
 * matches the table and row URIs, opens the database through SQLiteOpenHelper, and routes query,
 * insert, update and delete to the one table. A row URI narrows the caller's selection with
 * "_id=?" placed first, and the id from the URI becomes the first argument. Writes notify on a
 * URI, and query cursors watch the URI they were queried with, so observers of the cursor see
 * later changes.
 */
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
 * A content provider over one SQLite table in its own database file. Rows are addressed as
 * content://AUTHORITY/TABLE[/_id]; every change is notified on the URI.
 */
public abstract class TableProvider extends ContentProvider {

	/**
	 * Match codes returned by uriMatcher. NO_MATCH (-1) falls to the default branches, which
	 * throw.
	 */
	private static final int ROWS = 1;
	private static final int ROW_ID = 2;

	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String table;
	private final Uri contentUri;
	private final String dbName;
	private final String contentType;
	private final String contentItemType;
	private final String nullColumnHack;
	private final String defaultSortOrder;

	private SQLiteOpenHelper mOpenHelper;

	protected TableProvider(String authority, String table, String dbName, String contentType,
			String contentItemType, String nullColumnHack, String defaultSortOrder) {
		this.table = table;
		this.contentUri = Uri.parse("content://" + authority + "/" + table);
		this.dbName = dbName;
		this.contentType = contentType;
		this.contentItemType = contentItemType;
		this.nullColumnHack = nullColumnHack;
		this.defaultSortOrder = defaultSortOrder;
		// "#" matches only numeric segments: ".../chats/12" gives ROW_ID, while ".../chats/abc"
		// matches nothing and makes every method throw.
		uriMatcher.addURI(authority, table, ROWS);
		uriMatcher.addURI(authority, table + "/#", ROW_ID);
	}

	/** Creates the table (and its indexes) in a new database. */
	protected abstract void createTable(SQLiteDatabase db);

	@Override
	public boolean onCreate() {
		// Version 1 is fixed. The helper opens or creates the file only at the first
		// getReadableDatabase or getWritableDatabase call, not here.
		mOpenHelper = new SQLiteOpenHelper(getContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				createTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// A version change drops the table and rebuilds it through createTable, discarding
				// all its rows.
				db.execSQL("DROP TABLE IF EXISTS " + table);
				onCreate(db);
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(table);
		switch (uriMatcher.match(uri)) {
		case ROWS:
			break;
		case ROW_ID:
			selection = whereWithId(selection);
			selectionArgs = argsWithId(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// An empty or null sortOrder falls back to the subclass default. For the roster that
		// default is null, so the query has no ORDER BY.
		String orderBy = TextUtils.isEmpty(sortOrder) ? defaultSortOrder : sortOrder;
		Cursor ret = qBuilder.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
		// The cursor watches the URI it was queried with, so notifyChange calls from the write
		// methods reach it.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ROWS:
			return contentType;
		case ROW_ID:
			return contentItemType;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only the table URI accepts inserts; a row URI throws.
		if (uriMatcher.match(uri) != ROWS) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		// Null values become an empty set. SQLite then needs nullColumnHack to insert a row with
		// that column set to NULL.
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(table, nullColumnHack, values);
		// SQLiteDatabase.insert returns -1 on failure. The failure is logged and null is returned,
		// without any change notice.
		if (rowId < 0) {
			Log.e(getClass().getSimpleName(), "Failed to insert row into " + uri);
			return null;
		}
		Uri noteUri = ContentUris.withAppendedId(contentUri, rowId);
		getContext().getContentResolver().notifyChange(noteUri, null);
		return noteUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case ROWS:
			count = db.delete(table, where, whereArgs);
			break;
		case ROW_ID:
			count = db.delete(table, whereWithId(where), argsWithId(uri, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URI: " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case ROWS:
			count = db.update(table, values, where, whereArgs);
			break;
		case ROW_ID:
			count = db.update(table, values, whereWithId(where), argsWithId(uri, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		}
		// As with delete, the notice goes to the URI that was passed in, whatever the count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static String whereWithId(String where) {
		// "jid=?" becomes "_id=? AND (jid=?)". The parentheses keep an OR in the caller's clause
		// from escaping the id filter.
		String idWhere = BaseColumns._ID + "=?";
		return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
	}

	/** The row id of uri as the first argument, before the caller's own. */
	private static String[] argsWithId(Uri uri, String[] args) {
		// For .../chats/5 with args ["a"], the result is ["5", "a"]. This matches whereWithId,
		// which puts the id placeholder first.
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + 1];
		all[0] = String.valueOf(ContentUris.parseId(uri));
		if (n > 0) {
			System.arraycopy(args, 0, all, 1, n);
		}
		return all;
	}
}
