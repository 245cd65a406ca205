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
 * Chat history, one row per message (chat.db, table chats). Rows are addressed as
 * content://com.jalreto.zto.im.provider.Chats/chats[/_id]; every change is notified on the URI.
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "com.jalreto.zto.im.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final class ChatConstants implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jalreto.chat";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jalreto.chat";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		public static final String DATE = "date";
		public static final String DIRECTION = "from_me";
		public static final String JID = "jid";
		public static final String MESSAGE = "message";
		public static final String DELIVERY_STATUS = "read";
		public static final String PACKET_ID = "pid";
		public static final String TYPE = "type";
		public static final String PATH = "path";

		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;
		public static final int DS_NEW = 0;
		public static final int DS_SENT_OR_READ = 1;
		public static final int DS_FAILED = 3;

		private ChatConstants() {
		}
	}

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	private static final String TAG = ChatProvider.class.getSimpleName();

	private SQLiteOpenHelper mOpenHelper;

	private static final class ChatDatabaseHelper extends SQLiteOpenHelper {

		public ChatDatabaseHelper(Context context) {
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ChatConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ChatConstants.DATE + " INTEGER, " + ChatConstants.DIRECTION + " INTEGER, "
					+ ChatConstants.JID + " TEXT, " + ChatConstants.MESSAGE + " TEXT, "
					+ ChatConstants.DELIVERY_STATUS + " INTEGER, " + ChatConstants.PACKET_ID + " TEXT, "
					+ ChatConstants.TYPE + " INTEGER, " + ChatConstants.PATH + " TEXT);");
			db.execSQL("CREATE INDEX idx_chats_jid ON " + TABLE_NAME + " (" + ChatConstants.JID + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(TABLE_NAME);
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			break;
		case MESSAGE_ID:
			qBuilder.appendWhere(ChatConstants._ID + "=" + ContentUris.parseId(uri));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String orderBy = TextUtils.isEmpty(sortOrder) ? ChatConstants.DEFAULT_SORT_ORDER : sortOrder;
		Cursor ret = qBuilder.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			return ChatConstants.CONTENT_TYPE;
		case MESSAGE_ID:
			return ChatConstants.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, ChatConstants.DATE, values);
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
		case MESSAGES:
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;
		case MESSAGE_ID:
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
		case MESSAGES:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;
		case MESSAGE_ID:
			count = db.update(TABLE_NAME, values, whereWithId(uri, where), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static String whereWithId(Uri uri, String where) {
		String idWhere = ChatConstants._ID + "=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
	}
}
