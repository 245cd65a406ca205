/*
 * Keeps one row per user, holding news, orders and logistics integer values, in its own SQLite
 * database and serves it through a content provider. URI_MATCHER maps the collection URI and the
 * single-row URI to private codes that each operation switches on. Because user_id is UNIQUE with
 * ON CONFLICT REPLACE, inserting for a user who already has a row replaces that row. Query cursors
 * are registered on the request URI, but the write methods here send no change notification.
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

public class NotificationProvider extends ContentProvider {
    /**
     * Table alias used in every query, so callers can refer to columns as main_result.column.
     */
    public static final String QUERY_ALIAS = "main_result";

    public static final class NotificationConstants implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jalreto.notification";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jalreto.notification";

        public static final String USER_ID = "user_id";

        public static final String NEWS = "news";

        public static final String ORDERS = "orders";

        public static final String LOGISTICS = "logistics";

        private NotificationConstants() {
        }
    }

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.jalreto.zto.provider.Notification/notification");

    /**
     * The match codes are private, so callers address rows through CONTENT_URI and id URIs rather
     * than these values.
     */
    private static final int NOTIFICATION = 1;

    private static final int NOTIFICATION_ID = 2;

    private static final UriMatcher URI_MATCHER;

    static {
        // notification matches NOTIFICATION, and notification/ plus digits, such as
        // notification/3, matches NOTIFICATION_ID. Anything else yields NO_MATCH.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.jalreto.zto.provider.Notification", "notification", NOTIFICATION);
        URI_MATCHER.addURI("com.jalreto.zto.provider.Notification", "notification/#",
                NOTIFICATION_ID);
    }

    private static final class NotificationDatabaseHelper extends
            SQLiteOpenHelper {

        public NotificationDatabaseHelper(Context context) {
            super(context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because user_id is UNIQUE ON CONFLICT REPLACE, a second insert for the same user
            // deletes the earlier row and stores the new one under a fresh _id.
            db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT UNIQUE ON CONFLICT REPLACE, " +
                    "news INTEGER, orders INTEGER, logistics INTEGER" +
                    ");");
            // This index name is the same as the one in the message database, but that is a
            // separate file, so the names do not clash.
            db.execSQL("CREATE INDEX idx_message_user_id ON notification (user_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // A version change drops the table, discarding every user's row before recreating it.
            db.execSQL("DROP TABLE IF EXISTS notification");
            onCreate(db);
        }
    }

    private SQLiteOpenHelper mOpenHelper;

    private static final String TAG = NotificationProvider.class
            .getSimpleName();

    @Override
    public boolean onCreate() {
        // The database itself is opened lazily by the first read or write call.
        mOpenHelper = new NotificationDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where,
            String[] whereArgs, String sort) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case NOTIFICATION:
                qBuilder.setTables("notification " + QUERY_ALIAS);
                break;

            case NOTIFICATION_ID:
                qBuilder.setTables("notification " + QUERY_ALIAS);
                // The id from the second path segment is appended to the WHERE clause and ANDed
                // with the caller's where, so notification/3 limits the result to _id=3.
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                Log.e(TAG, "Unknown URL " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Rows follow the caller's sort order, or whatever SQLite returns when none is given.
        Cursor ret = qBuilder.query(db, projection, where, whereArgs,
                null, null, sort);
        if (ret == null) {
            Log.e(TAG, "NotificationProvider.query: failed");
        } else {
            // The cursor is tied to the request URI. It only refreshes if other code calls
            // notifyChange, because the writes in this class do not.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public String getType(Uri uri) {
        String s;
        switch (URI_MATCHER.match(uri)) {
            case NOTIFICATION:
                s = NotificationConstants.CONTENT_TYPE;
                break;

            case NOTIFICATION_ID:
                s = NotificationConstants.CONTENT_ITEM_TYPE;
                break;

            default:
                Log.e(TAG, "Unknown URL");
                // Unmatched URIs are logged and treated as the collection type.
                s = NotificationConstants.CONTENT_TYPE;
        }

        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI is insertable. Other URIs are logged and returned as given, with
        // nothing written.
        if (URI_MATCHER.match(uri) != NOTIFICATION) {
            Log.e(TAG, "Cannot insert into URL: " + uri);
        } else {
            ContentValues values;
            if (initialValues != null) {
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // _ID as the null-column hack lets null or empty values still insert a row. A negative
            // rowId means the insert failed, and the original URI is returned.
            long rowId = db.insert("notification",
                    NotificationConstants._ID, values);
            if (rowId < 0) {
                Log.e(TAG, "Failed to insert row into " + uri);
            } else {
                // On success the returned URI ends with the new row id, so rowId 5 gives
                // .../notification/5.
                Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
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
            case NOTIFICATION:
                count = db.delete("notification", where, whereArgs);
                break;

            case NOTIFICATION_ID:
                // The id condition is combined with the caller's where in parentheses, so where
                // news=1 on notification/3 deletes with _id=3 AND (news=1).
                String segment = uri.getPathSegments().get(1);
                count = db
                        .delete("notification", TextUtils.isEmpty(where) ? NotificationConstants._ID
                                + "=" + segment
                                : NotificationConstants._ID + "=" + segment + " AND (" +
                                        where + ")", whereArgs);
                break;

            default:
                Log.e(TAG, "Cannot delete from URL: " + uri);
        }

        // The count is 0 for an unmatched URI or when no row qualified.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (match) {
            case NOTIFICATION:
                count = db.update("notification", values, where, whereArgs);
                break;

            case NOTIFICATION_ID:
                String segment = uri.getPathSegments().get(1);
                // The # pattern guarantees the segment is digits before it is parsed.
                long rowId = Long.parseLong(segment);
                // The _id selects the row for an id URI, ANDed with the caller's where if given.
                count = db.update("notification", values, BaseColumns._ID + "="
                        + rowId + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"),
                        whereArgs);
                break;

            default:
                Log.e(TAG, "Cannot update URL: " + uri);
        }

        // Returns the number of rows changed, which is 0 for an unmatched URI.
        return count;
    }
}
