/*
 * Holds shared business helpers for starting a chat screen, checking an amount string and loading
 * service entries from a database table. The chat and paging helpers are instance methods, while
 * checkMoney and queryData are static and keep no state between calls.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.jalreto.zto.bean.ServiceEntity;
import com.jalreto.zto.db.DBManager;
import com.jalreto.zto.im.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些通用业务类方法
 */
public class BizUtils {

    public static final String TAG = "BizUtils";

    /**
     * The chat address is uuid, then "@", then the IM domain from the stored courier info, so uuid
     * 42 with domain d gives 42@d; the person name travels as the username extra.
     */
    public void toChatActivity(Context con, String uuid, String person, String domain) {
        Intent chatIntent = new Intent(con, ChatActivity.class);
        Uri userNameUri = Uri.parse(uuid + "@" + SpUtil.getCourierInfo(con).im.domain);
        chatIntent.setData(userNameUri);
        chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, person);
        con.startActivity(chatIntent);
    }

    /*
    分页的页数
     */
    public int pageCounts(int size) {
        int counts = 0;
        if (size % 10 == 0) {
            counts = size / 10 + 1;
        }

        return counts;
    }

    /**
     * True only for a non-empty string that parses as a non-zero double: "12.5" gives true, while
     * "", "0.00" and "abc" each log a reason and give false.
     */
    public static boolean checkMoney(String money) {

        boolean z = false;

        if (TextUtils.isEmpty(money)) {
            LogUtil.i(TAG, "money  为空");
        } else {

            try {
                double d = Double.valueOf(money);
                if (0 != d)
                    return true;
                else
                    LogUtil.i(TAG, "money  为0");
            } catch (Exception e) {
                LogUtil.i(TAG, "money  格式错误");
            }
        }

        return z;
    }

    /**
     * Opens the database through mDbm and overwrites the db argument with its database, so the
     * passed db is never used. When fromCode is null every row of the table is read; otherwise
     * only rows whose pcode equals it, bound as a query argument.
     */
    public static List queryData(String from, String fromCode, SQLiteDatabase db, DBManager mDbm) {
        List<ServiceEntity> mList = new ArrayList<ServiceEntity>();
        mDbm.openDatabase();
        db = mDbm.getDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from " + from;
            String[] selectionArgs = null;
            if (fromCode != null) {
                sql = sql + " where pcode=?";
                selectionArgs = new String[]{fromCode};
            }

            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor.getCount() != 0) { // 将查询到的数据加入列表
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // The row's code column becomes the entity's pcode, and the third column, read
                    // as a UTF-8 blob, becomes its name.
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    byte[] first = cursor.getBlob(2);
                    String name = new String(first, "utf-8");
                    ServiceEntity myListItem = new ServiceEntity();
                    myListItem.setName(name);
                    myListItem.setPcode(code);
                    mList.add(myListItem);
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the rows read so far are still returned after cleanup.
            LogUtil.e("PersionalInfoServiceActivity", e);
        }
        // Cleanup runs after the try, so the cursor and both database handles are closed on
        // success and after a logged failure alike.
        if (cursor != null) {
            cursor.close();
        }
        mDbm.closeDatabase();
        db.close();
        return mList;
    }

}
