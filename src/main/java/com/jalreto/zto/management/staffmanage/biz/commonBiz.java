/*
 * Helpers for staff-management screens: fixed filter label lists, filtering StaffEntity lists by
 * selection flag or courier type, joining one field of many staff into a comma-separated string,
 * starting activities, and reading a department name from the database. The two label methods are
 * static; the rest are instance methods, and the class has no fields, so any instance behaves the
 * same.
 */
package com.jalreto.zto.management.staffmanage.biz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicaitionSearchResult;
import com.jalreto.zto.management.staffmanage.ui.StaffManageSuccessActivity;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

public class commonBiz {

    /**
     * Returns a new three-label list on each call, so callers may change it freely; the first
     * label is the "all" option.
     */
    public static ArrayList<String> getListDate() {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> datas = new ArrayList<String>();

        datas.add("全部");
        datas.add("快递员");
        datas.add("非快递员");
        return datas;
    }

    /**
     * Like getListDate, a new three-label list each call, here for message filters.
     */
    public static ArrayList<String> getNewsListDate() {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> datas = new ArrayList<String>();

        datas.add("全部");
        datas.add("接受");
        datas.add("已发送");
        return datas;
    }

    /**
     * Keeps, in input order, the entries whose getIsSelect() equals 1; the input list is not
     * changed, and an empty input gives an empty list.
     */
    public ArrayList<StaffEntity> whatIsSelect(ArrayList<StaffEntity> arr) {
        ArrayList<StaffEntity> selectArr = new ArrayList<StaffEntity>();
        selectArr.clear();
        for (StaffEntity entity : arr) {
            if (1 == entity.getIsSelect()) {
                selectArr.add(entity);
            }
        }
        return selectArr;
    }


    /**
     * Keeps, in input order, the entries whose getCourierType() equals staffType; with no match
     * the result is empty.
     */
    public ArrayList<StaffEntity> modifyArr(int staffType, ArrayList<StaffEntity> arr) {
        ArrayList<StaffEntity> selectArr = new ArrayList<StaffEntity>();

        for (StaffEntity entity : arr) {
            if (entity.getCourierType() == staffType) {
                selectArr.add(entity);
            }
        }
        return selectArr;
    }

    /**
     * Starts StaffManageSuccessActivity with the int extra "type"; starting from a Context that is
     * not an Activity needs FLAG_ACTIVITY_NEW_TASK on Android, which is not set here.
     */
    public void toSuccessActivity(Context con, int type) {
        Intent intent = new Intent(con, StaffManageSuccessActivity.class);
        intent.putExtra("type", type);
        con.startActivity(intent);
    }

    public void setEditText(final Context con, EditText searchEt) {
        // Turning off focus keeps taps from opening the keyboard, so each tap reaches the click
        // listener and opens the search screen.
        searchEt.setFocusable(false);
        searchEt.setFocusableInTouchMode(false);
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, CommunicaitionSearchResult.class);
                con.startActivity(intent);
            }
        });
    }

    /**
     * 0-->工号；1-->手机号；2-->id；3-->姓名
     *
     * @param entitys
     * @param arg
     */
    public String obToString(ArrayList<StaffEntity> entitys, int arg) {

        ArrayList<String> stringList = new ArrayList<String>();
        String result = "";
        // arg picks the getter used; any value other than 0 to 3 matches no case and returns "".
        switch (arg) {

            case 0:
                for (StaffEntity entity : entitys) {
                    // Each value is followed by a comma; a null field is joined as the text
                    // "null".
                    result += entity.getCourierId() + ",";
                }
                break;
            case 1:
                for (StaffEntity entity : entitys) {
                    result += entity.getPhoneNumber() + ",";
                }

                break;
            case 2:
                for (StaffEntity entity : entitys) {
                    result += entity.getUuid() + ",";
                }

                break;
            case 3:
                for (StaffEntity entity : entitys) {
                    result += entity.getRealName() + ",";
                }

                break;

        }
        // 如果不为空就删除 逗号，否则就不删除
        if (!MyUtils.isNull(result)) {
            // For example two staff with ids 7 and 9 build "7,9," here, and dropping the last
            // character gives "7,9".
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }


    /**
     * Looks up rows by deprId passed as text, visits every row and keeps column 2 of the last one;
     * with no rows the result is "".
     */
    public String queryDept(long deprId, CommunicationDao communicationDao, SQLiteDatabase db) {
        String deptName = "";
        Cursor c = communicationDao
                .queryDeptFromPId(db,
                        String.valueOf(deprId));
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                deptName = c.getString(2);
            }
        }
        // The cursor is closed before returning, so the caller gets only the string and does not
        // own the cursor.
        c.close();
        return deptName;
    }
}
