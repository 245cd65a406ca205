/*
 * Stores messages in a SQLite table and serves them through a content provider, addressed either
 * as the whole collection or as one row by _id. URI_MATCHER maps each incoming URI to MESSAGE or
 * MESSAGE_ID, and every operation switches on that code. The database helper is built in onCreate
 * and opened on demand by each call. The unique key on id and user_id makes a repeated message for
 * the same user replace the stored row. Query cursors are tied to the caller's URI, and insert,
 * delete and update send change notifications so those cursors can refresh.
 */
package com.jalreto.zto.provider;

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

public class MessageProvider extends ContentProvider {
    /**
     * Alias given to the message table in every query, so a caller's selection or projection may
     * refer to columns as main_result.column.
     */
    public static final String QUERY_ALIAS = "main_result";

    /**
     * Column names and MIME types for callers. The column names match the table created by the
     * database helper.
     */
    public static final class MessageConstants implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kuaitong.message";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.kuaitong.message";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        public static final String USER_ID = "user_id";

        public static final String ID = "id";

        public static final String TYPE = "type";

        public static final String TITLE = "title";

        public static final String SUMMARY = "summary";

        public static final String BODY = "body";

        public static final String TIME = "time";

        public static final String IS_APPROVAL = "is_approval";

        public static final String IS_DISAPPROVAL = "is_disapproval";

        public static final String IMAGE = "image";

        public static final String DISAPPROVAL = "disapproval";

        public static final String APPROVAL = "approval";

        private MessageConstants() {
        }
    }

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.jalreto.zto.provider.Message/message");

    public static final int MESSAGE = 1;

    public static final int MESSAGE_ID = 2;

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.jalreto.zto.provider.Message", "message",
                MESSAGE);
        URI_MATCHER.addURI("com.jalreto.zto.provider.Message", "message/#",
                MESSAGE_ID);
    }

    private static final class MessageDatabaseHelper extends
            SQLiteOpenHelper {

        public MessageDatabaseHelper(Context context) {
            super(context, "message.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ON CONFLICT REPLACE on (id, user_id) means that inserting a message whose id and
            // user_id already exist deletes the old row and adds a new one with a new _id.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, id INTEGER, type INTEGER, time TEXT, " +
                    "title TEXT, summary TEXT, body TEXT, is_approval INTEGER, is_disapproval INTEGER, " +
                    "image TEXT, disapproval INTEGER, approval INTEGER, " +
                    "CONSTRAINT un_message UNIQUE (id, user_id) ON CONFLICT REPLACE);");
            // The index on user_id speeds lookups that filter by user.
            db.execSQL("CREATE INDEX idx_message_user_id ON message (user_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // Any version change drops the table, so all stored messages are lost and the schema
            // is rebuilt from scratch.
            db.execSQL("DROP TABLE IF EXISTS message");
            onCreate(db);
        }
    }

    private SQLiteOpenHelper mOpenHelper;

    private static final String TAG = MessageProvider.class
            .getSimpleName();

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database file is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new MessageDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case MESSAGE:
                qBuilder.setTables("message " + QUERY_ALIAS);
                break;

            case MESSAGE_ID:
                qBuilder.setTables("message " + QUERY_ALIAS);
                // For an id URI the row id is the second path segment. For example, message/7 adds
                // _id=7 to the WHERE clause, which is combined with the caller's selection.
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                Log.e(TAG, "Unknown URL " + uri);
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Without a sort order, rows come back in ascending _id order, oldest first.
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
                null, null, orderBy);
        if (ret == null) {
            Log.e(TAG, "MessageProvider.query: failed");
        } else {
            // Registers the cursor on the request URI, so a notifyChange on that URI marks it for
            // refresh.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public String getType(Uri uri) {
        String s;
        switch (URI_MATCHER.match(uri)) {
            case MESSAGE:
                s = MessageConstants.CONTENT_TYPE;
                break;

            case MESSAGE_ID:
                s = MessageConstants.CONTENT_ITEM_TYPE;
                break;

            default:
                Log.e(TAG, "Unknown URL");
                // An unmatched URI is logged and reported as the collection type.
                s = MessageConstants.CONTENT_TYPE;
        }

        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI accepts inserts. For any other URI nothing is written and the
        // given URI comes back unchanged.
        if (URI_MATCHER.match(uri) != MESSAGE) {
            Log.e(TAG, "Cannot insert into URL: " + uri);
        } else {
            ContentValues values;
            if (initialValues != null) {
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Passing _ID as the null-column hack lets null or empty values still insert a row.
            // insert returns -1 on failure.
            long rowId = db.insert("message", MessageConstants._ID, values);
            if (rowId < 0) {
                Log.e(TAG, "Failed to insert row into " + uri);
            } else {
                // The returned URI carries the new row id, so row 12 gives .../message/12. The
                // notification goes to the collection URI that was inserted into.
                Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
                uri = noteUri;
            }
        }

        return uri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case MESSAGE:
                count = db.delete("message", where, whereArgs);
                break;

            case MESSAGE_ID:
                String segment = uri.getPathSegments().get(1);
                // The id is ANDed with the caller's where, which is wrapped in parentheses so an
                // OR inside it cannot widen the delete beyond that row. For example, where type=1
                // on message/7 becomes _id=7 AND (type=1).
                count = db
                        .delete("message", TextUtils.isEmpty(where) ? MessageConstants._ID
                                + "=" + segment
                                : MessageConstants._ID + "=" + segment + " AND (" +
                                        where + ")", whereArgs);
                break;

            default:
                Log.e(TAG, "Cannot delete from URL: " + uri);
        }

        // Listeners on the URI are notified whatever the match or count, even when nothing was
        // deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (match) {
            case MESSAGE:
                count = db.update("message", values, where, whereArgs);
                break;

            case MESSAGE_ID:
                String segment = uri.getPathSegments().get(1);
                // The # pattern guarantees a digit-only segment, which parseLong turns into the
                // row id.
                long rowId = Long.parseLong(segment);
                // For an id URI _id selects the row, ANDed with the caller's where when one is given.
                count = db.update("message", values, TextUtils.isEmpty(where) ? BaseColumns._ID + "="
                        + rowId : BaseColumns._ID + "=" + rowId + " AND (" + where + ")", whereArgs);
                break;

            default:
                Log.e(TAG, "Cannot update URL: " + uri);
        }

        // As with delete, observers are notified even if no row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
