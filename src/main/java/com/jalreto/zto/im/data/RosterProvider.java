/*
 * Defines the roster table and leaves everything else to TableProvider. jid is the null-column
 * hack. No default sort order is given, so a query without a sort order has no ORDER BY and
 * returns rows in SQLite's own order.
 */
package com.jalreto.zto.im.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Roster contacts and their presence, one row per jid (roster.db, table roster). Rows are addressed
 * as content://com.jalreto.zto.im.provider.Roster/roster[/_id]; every change is notified on the URI.
 */
public class RosterProvider extends TableProvider {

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

	public RosterProvider() {
		super(AUTHORITY, TABLE_NAME, "roster.db", RosterConstants.CONTENT_TYPE, RosterConstants.CONTENT_ITEM_TYPE,
				RosterConstants.JID, null);
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// UNIQUE ON CONFLICT REPLACE makes inserting a jid that already exists delete the old row
		// and add a new one with a new _id. Insert therefore works as an upsert, but a row URI
		// held for the old _id stops matching.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + RosterConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ RosterConstants.JID + " TEXT UNIQUE ON CONFLICT REPLACE, "
				+ RosterConstants.STATUS_MODE + " INTEGER, " + RosterConstants.STATUS_MESSAGE + " TEXT);");
	}
}
