/*
 * Defines the chats table schema and its column names, and leaves URI matching, storage and change
 * notices to TableProvider. The constructor makes the date column the null-column hack, so
 * inserting empty values still creates a row. It also makes _id ascending the default order, so an
 * unsorted query returns messages in insert order.
 */
package com.jalreto.zto.im.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Chat history, one row per message (chat.db, table chats). Rows are addressed as
 * content://com.jalreto.zto.im.provider.Chats/chats[/_id]; every change is notified on the URI.
 */
public class ChatProvider extends TableProvider {

	public static final String AUTHORITY = "com.jalreto.zto.im.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final class ChatConstants implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jalreto.chat";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jalreto.chat";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * Field names differ from column names: DIRECTION is stored as "from_me", DELIVERY_STATUS
		 * as "read" and PACKET_ID as "pid". Selection strings must use the column strings.
		 */
		public static final String DATE = "date";
		public static final String DIRECTION = "from_me";
		public static final String JID = "jid";
		public static final String MESSAGE = "message";
		public static final String DELIVERY_STATUS = "read";
		public static final String PACKET_ID = "pid";
		public static final String TYPE = "type";
		public static final String PATH = "path";

		/**
		 * INCOMING and OUTGOING are the values of the from_me column. The DS_ codes are the values
		 * of the read column.
		 */
		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;
		public static final int DS_NEW = 0;
		public static final int DS_SENT_OR_READ = 1;
		public static final int DS_FAILED = 3;

		private ChatConstants() {
		}
	}

	public ChatProvider() {
		super(AUTHORITY, TABLE_NAME, "chat.db", ChatConstants.CONTENT_TYPE, ChatConstants.CONTENT_ITEM_TYPE,
				ChatConstants.DATE, ChatConstants.DEFAULT_SORT_ORDER);
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// date, from_me, read and type are INTEGER columns, and the rest are TEXT. AUTOINCREMENT
		// keeps deleted _id values from being reused, so row URIs stay unique.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ChatConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ChatConstants.DATE + " INTEGER, " + ChatConstants.DIRECTION + " INTEGER, "
				+ ChatConstants.JID + " TEXT, " + ChatConstants.MESSAGE + " TEXT, "
				+ ChatConstants.DELIVERY_STATUS + " INTEGER, " + ChatConstants.PACKET_ID + " TEXT, "
				+ ChatConstants.TYPE + " INTEGER, " + ChatConstants.PATH + " TEXT);");
		// The jid index serves queries that select one contact's messages.
		db.execSQL("CREATE INDEX idx_chats_jid ON " + TABLE_NAME + " (" + ChatConstants.JID + ")");
	}
}
