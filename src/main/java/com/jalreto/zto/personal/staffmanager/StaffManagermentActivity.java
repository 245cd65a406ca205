/*
 * Browses the courier's company as a tree of departments and staff, caches each level in SQLite
 * and draws the screen from that cache. requestDepart asks the server for mCurrentDeptId. On 302
 * the handler stores the reply in the entity field and starts MyThread, whose insertAll replaces
 * that department's cached rows and then posts 304. On 304 quarryDepartment and quarryAllStaff
 * rebuild mStaffList from the database. mCurrentDeptId, mPrevDeptId and mSelectEntity track the
 * department on screen and any drill-down in flight, and mPathList holds the breadcrumb of
 * departments entered.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.management.staffmanage.ui.AddStaffActivity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.sortlistview.HoriziontalScrollListViewAdapter;
import com.jalreto.zto.view.sortlistview.HorizontalScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffManagermentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = StaffManagermentActivity.class.getSimpleName();
    private EditText mSearchEditText;
    private LinearLayout mAddLayout;
    private ListView mListView;
    /**
     * Child departments of the department on screen, filled by quarryDepartment and turned into
     * list entries by quarryAllStaff.
     */
    private ArrayList<Department> mList = new ArrayList<Department>();
    /**
     * Rows behind mStaffAdapter: the department's cached staff other than the signed-in courier,
     * followed by one entry per child department.
     */
    private ArrayList<StaffEntity> mStaffList = new ArrayList<StaffEntity>();
    private StaffSearchAdapter searchAdapter;
    private StaffManagermentAdapter mStaffAdapter;
    /**
     * The department entry tapped while its request is pending; on 302 it is added to mPathList,
     * and on failure restorePreviousDept treats it as the sign to roll back.
     */
    private StaffEntity mSelectEntity;
    private LinearLayout mPathLayout;
    private HorizontalScrollListView mHScrollListView;
    private HoriziontalScrollListViewAdapter mPathAdapter;
    /**
     * Breadcrumb of entered departments shown by mHScrollListView; tapping an item cuts the list
     * back to that item.
     */
    private ArrayList<StaffEntity> mPathList = new ArrayList<StaffEntity>();
    private TextView mDepartmentName;
    private Context con;
    /**
     * Server reply passed from the 302 case to MyThread; the main thread writes it and the worker
     * reads it.
     */
    private DepartmentAndStaffDto entity;

    /* 数据库相关初始化 */
    private CommunicationDao dao = new CommunicationDao();
    private SQLiteDatabase db;
    private User user;

    private String mCurrentDeptName = "";
    /**
     * Department that is requested, written to the cache and listed; InitView starts it at the
     * user's own department.
     */
    private long mCurrentDeptId;
    private int mCurrentIsSpadmin = 0;
    /**
     * Department shown before the last drill-down, restored when that request fails.
     */
    private long mPrevDeptId;
    private String mPrevDeptName = "";
    /**
     * Set first in onDestroy, so messages that arrive later, such as 304 from a write that has
     * just finished, are dropped.
     */
    private boolean mDestroyed = false;
  
    private EditText searchEt;
    private ImageView searchCancelIv;
    private ListView searchLv;
    private Dialog requestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_managerment);
        con = this;
        // InitView must run first because it opens db, reads user and builds requestDialog, and
        // initData's request and every later query use all three.
        InitView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 305:
            if (intent != null) {
                // A return from AddStaffActivity that carries data reloads only from the local
                // cache; no new server request is made.
                quarryDepartment(mCurrentDeptId);
            }
            break;
        default:
            break;

        }
    }

    private void initListener() {
        mAddLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mHScrollListView.setOnItemClickListener(this);

        mDepartmentName.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Takes the same lock as the synchronized insertAll, so the database closes only after a
        // running write ends, and a write that starts later finds it closed and returns false.
        synchronized (this) {
            DBUtil.closeDB(db);
        }
        super.onDestroy();
    }

    public boolean hasDate() {
        boolean flag = true;
        // When no department rows are cached for the courier, both the department and staff tables
        // are emptied and false is returned, so staff rows are not left without their departments.
        Cursor c = dao.queryDeptId(db, user.courierId);
        if (c.getCount() != 0) {
            flag = true;
            c.close();
            LogUtil.e(TAG, "hasDate: true");
        } else {
            dao.deleteAllDate(db, "t_Dept");
            dao.deleteAllDate(db, "t_staff");
            c.close();
            LogUtil.e(TAG, "hasDate: false");
            flag = false;
        }
        return flag;
    }

    private void initData() {

        mStaffList.clear();
        // Begins with an empty list so the view has an adapter before the first reply;
        // quarryAllStaff later replaces it with one built on user.company.deptId.
        mStaffAdapter = new StaffManagermentAdapter(mStaffList, this, 0);
        mListView.setAdapter(mStaffAdapter);
        mPathAdapter = new HoriziontalScrollListViewAdapter(getApplicationContext(), mPathList);
        // Fetches the starting department once; the list fills only after the reply is cached and
        // 304 is handled.
        requestDepart();
        UIUtils ui = new UIUtils();
        ui.initSearch(this, searchEt, searchLv, searchCancelIv);
        ui.setSearchListen(new UIUtils.StateOnclick() {

            @Override
            public void setSearchOnClickListener() {
            }

            @Override
            public void setSearchFocusChange() {
            }

            @Override
            public void setSearchCancleOnClickListener() {
                // Cancelling a search goes back to the cached list of the current department and
                // drops the last results.
                quarryDepartment(mCurrentDeptId);
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchStaffList.clear();
            }

            @Override
            public void setEditorActionListener() {
                // The search runs when the keyboard's editor action fires, using the text typed so
                // far.
                requestSearch(searchEt.getText().toString());
            }
        });

    }

    private ArrayList<StaffEntity> searchStaffList = new ArrayList<StaffEntity>();

    public void requestSearch(String key) {
        searchStaffList.clear();
        ArrayList<StaffEntity> allStaffList = new ArrayList<StaffEntity>();
        // Searches only the staff cached for mCurrentDeptId, not the whole company.
        Cursor cursor = dao.queryAllStaff(db, String.valueOf(mCurrentDeptId));
        int size = cursor.getCount();
        StaffEntity entity;
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                entity = new StaffEntity();
                // The info column holds the StaffEntity that insertAll stored as JSON; is_disabled
                // must hold an integer string, or Integer.valueOf throws NumberFormatException.
                String info = cursor.getString(cursor.getColumnIndex("info"));
                entity = (StaffEntity) JsonParser.json2Object(info, new TypeToken<StaffEntity>() {
                }.getType());
                entity.setEnable(Integer.valueOf(cursor.getString(cursor.getColumnIndex("is_disabled"))));
                allStaffList.add(entity);
            }
        }

        for (StaffEntity return_entity : allStaffList) {
            String pinyYin = MyUtils.getStringPinYin(return_entity.getRealName());
            // A person matches when the real name contains key or the string from
            // MyUtils.getStringPinYin starts with it, so key "li" matches anyone whose pinyin
            // string begins with "li".
            if (return_entity.getRealName().contains(key) || pinyYin.startsWith(key)) {
                searchStaffList.add(return_entity);
            }
        }
        cursor.close();
        if (searchStaffList.size() == 0) {
            Toast.makeText(con, "暂无搜索结果", 1000).show();
        }
        // A new adapter is set even when nothing matched, which empties the results list after the
        // toast.
        searchAdapter = new StaffSearchAdapter(searchStaffList, con, key, mCurrentDeptId, db);
        searchLv.setAdapter(searchAdapter);
    }

    /**
     * Runs on MyThread, off the main thread. It posts 304 only after every insert, so the reload
     * that 304 triggers sees the new rows. It returns false without inserting once the database
     * has been closed.
     */
    public synchronized boolean insertAll(DepartmentAndStaffDto members) {
        if (db == null || !db.isOpen()) {
            return false;
        }
        // Clears this department's cached staff and its child departments so the rows written
        // from the reply replace the old ones.
        dao.deleteDepartmentDate(db, "t_staff", "deptId", mCurrentDeptId);
        dao.deleteDepartmentDate(db, "t_Dept", "pId", mCurrentDeptId);
        // For department id 10001 the reply's child departments are not cached; only its employees
        // are written.
        if (mCurrentDeptId != 10001) {
            for (Department entity : members.getDeptList()) {
                dao.insert(entity, db);
            }
        }
        String info;
        for (StaffEntity entity : members.getEmployeeList()) {
            // The whole entity goes into the row's info column as JSON, which requestSearch later
            // parses back.
            info = JsonParser.object2Json(entity);
            dao.insert(entity, db, info);
        }
        LogUtil.e(TAG, "mHandler:" + mHandler.toString());
        mHandler.sendEmptyMessage(304);
        return true;

    }

    /**
     * Reads the user again and does nothing without one. Otherwise it shows the loading dialog,
     * which stays up until 304, 1000 or 0 arrives, and asks for page 1 of mCurrentDeptId, so
     * callers set that id first.
     */
    public void requestDepart() {
        User user = SpUtil.getCourierInfo(this);
        HashMap<String, String> hs = new HashMap<String, String>();
        if (user != null) {
            requestDialog.show();
            hs.put("companyId", user.company.id);
            hs.put("courierId", user.courierId);
            hs.put("deptId", mCurrentDeptId + "");
            hs.put("currentPage", 1 + "");
            StaffManageBiz.getDepartmentAndStaff(hs, mHandler);
        }

    }

    /**
     * Undoes a drill-down whose request failed: with an entry selected, the current department
     * goes back to the one saved when it was tapped; with none selected, nothing changes.
     */
    private void restorePreviousDept() {
        if (mSelectEntity != null) {
            mCurrentDeptId = mPrevDeptId;
            mCurrentDeptName = mPrevDeptName;
            mSelectEntity = null;
        }
    }

    private void InitView() {
        setBackViewVisibility(TextView.VISIBLE);
        setTitleText("员工管理");
        mSearchEditText = (EditText) findViewById(R.id.et_search);
        mAddLayout = (LinearLayout) findViewById(R.id.staff_managerment_add_layout);
        mListView = (ListView) findViewById(R.id.staff_managerment_listview);
        searchLv = (ListView) findViewById(R.id.staff_managerment_search_listview);
        searchEt = (EditText) findViewById(R.id.et_search);
        searchCancelIv = (ImageView) findViewById(R.id.iv_search_cancel);
        mPathLayout = (LinearLayout) findViewById(R.id.staff_managerment_path_layout);
        mHScrollListView = (HorizontalScrollListView) findViewById(R.id.staff_managerment_path_listview);
        mDepartmentName = (TextView) findViewById(R.id.staff_managerment_department_name);
        user = SpUtil.getCourierInfo(this);
        // db is opened here and closed in onDestroy; every query in this class goes through it.
        db = DBUtil.getDB(this, true);
        // InitView needs a stored user; browsing starts at that user's own department.
        mCurrentDeptId = user.company.deptId;
        mCurrentDeptName = user.company.departmentName;
        requestDialog = ViewCreater.createLoadingDialog(this, "正在请求数据，请稍候...");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.staff_managerment_department_name:
            // Tapping the header returns to the user's home department and clears the breadcrumb;
            // hideSearch then lists it again once mCurrentDeptId has been reset.
            quarryDepartment(user.company.deptId);
            mCurrentDeptId = user.company.deptId;
            mPathList.clear();
            mCurrentDeptName = mDepartmentName.getText().toString();
            mPathAdapter.notifyDataSetChanged();
            hideSearch();

            break;
        case R.id.staff_managerment_add_layout:
            Intent intent = new Intent(this, AddStaffActivity.class);
            // courierId must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            intent.putExtra("managerId", Integer.parseInt(user.courierId));
            intent.putExtra("deptId", mCurrentDeptId);
            intent.putExtra("staffmanament_company_id", mCurrentDeptName);
            // onActivityResult matches request code 305 to reload the list.
            startActivityForResult(intent, 305);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.staff_managerment_path_listview:
            // Removes every breadcrumb after the tapped one; with path [A, B, C] and position 1, C
            // is removed and B becomes the current department.
            for (int i = mPathList.size() - 1; i >= 0; i--) {
                if (i > position) {
                    mPathList.remove(i);
                }
            }
            mPathAdapter = new HoriziontalScrollListViewAdapter(this, mPathList);
            mHScrollListView.setAdapter(mPathAdapter);

            if (position < mPathList.size()) {
                quarryDepartment(mPathList.get(position).getDeptId());
            }
            // The tapped entry becomes the current department before hideSearch, which lists it
            // again and clears the search box.
            mCurrentDeptId = mPathList.get(position).getDeptId();
            mCurrentDeptName = mPathList.get(position).getDeptName();
            hideSearch();
            break;
        case R.id.staff_managerment_listview:
            LogUtil.e(TAG, "postion:" + position);
            if (position < mStaffList.size()) {
                // Only entries flagged isStaff open; quarryAllStaff sets that flag on the entries
                // it builds for child departments.
                if (mStaffList.get(position).isStaff()) {
                    mSelectEntity = mStaffList.get(position);
                    if (mSelectEntity != null) {

                        // Saves the department on screen before switching, so restorePreviousDept
                        // can return to it if the request fails.
                        mPrevDeptId = mCurrentDeptId;
                        mPrevDeptName = mCurrentDeptName;
                        mCurrentDeptId = (int) mSelectEntity.getDeptId();
                        mCurrentDeptName = mSelectEntity.getDeptName();
                        mCurrentIsSpadmin = mSelectEntity.getIsSpadmin();
                        // Asks the server for the tapped department; its breadcrumb entry is added
                        // on 302.
                        requestDepart();

                    }
                }

            }
            break;

        default:
            break;
        }

    }

    public void hideSearch() {
        // Reloads the current department from the cache, then hides the search list and cancel
        // icon, empties the box and closes the soft keyboard.
        quarryDepartment(mCurrentDeptId);
        mListView.requestFocus();
        searchStaffList.clear();
        searchLv.setVisibility(View.GONE);
        searchCancelIv.setVisibility(View.GONE);
        searchEt.setText("");
        InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void quarryDepartment(long pId) {
        mList.clear();
        // This query is keyed by the user's own department rather than pId, and only sets the
        // header text from its first row.
        Cursor cursor = dao.queryDeptFromPId(db, String.valueOf(user.company.deptId));
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            Department department2 = new Department();
            String departmentName = cursor.getString(cursor.getColumnIndex("deptName"));
            int deptId = cursor.getInt(cursor.getColumnIndex("deptId"));

            department2.setDeptId((int) deptId);
            department2.setDeptName(departmentName);
            mDepartmentName.setText(departmentName);
        }
        // Each cached child row becomes a Department whose parent is pId.
        Cursor c = dao.queryDeptFromId(db, String.valueOf(pId));
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                Department department = new Department();
                String departmentName = c.getString(c.getColumnIndex("deptName"));
                int deptId = c.getInt(c.getColumnIndex("deptId"));
                department.setDeptId((int) deptId);
                department.setDeptName(departmentName);
                department.setpId(pId);
                mList.add(department);
            }
        }
        LogUtil.e(TAG, "mList:" + mList.toString());
        cursor.close();
        c.close();
        // quarryAllStaff reads mList, so it must run after mList has been refilled.
        quarryAllStaff(pId);
    }

    public void quarryAllStaff(long deptId) {
        // Rebuilds the list from the cached staff of deptId, appends one entry per department in
        // mList and gives the list view a new adapter.
        mStaffList.clear();
        LogUtil.e(TAG, "deptId:" + deptId);
        Cursor c = dao.queryAllStaff(db, String.valueOf(deptId));
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                StaffEntity entity = new StaffEntity();
                entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
                entity.setCourierId(c.getInt(c.getColumnIndex("courierId")));
                entity.setCourierType(c.getInt(c.getColumnIndex("courierType")));
                entity.setDeptId(c.getInt(c.getColumnIndex("deptId")));
                entity.setDeptName(c.getString(c.getColumnIndex("departmentName")));

                entity.setIsAdmin(c.getInt(c.getColumnIndex("is_admin")));

                entity.setIsAll(c.getInt(c.getColumnIndex("is_all")));

                entity.setEnable(c.getInt(c.getColumnIndex("is_disabled")));

                entity.setIsSelect(c.getInt(c.getColumnIndex("isSelect")));
                entity.setIsSpadmin(c.getInt(c.getColumnIndex("is_spadmin")));
                entity.setParentmentId(c.getInt(c.getColumnIndex("ParentmentId")));
                entity.setPhoneNumber(c.getString(c.getColumnIndex("phoneNumber")));
                entity.setPrivilege(c.getInt(c.getColumnIndex("privilege")));
                entity.setRealName(c.getString(c.getColumnIndex("name")));
                entity.setTitle(c.getString(c.getColumnIndex("title")));
                entity.setUuid(c.getString(c.getColumnIndex("uuid")));
                entity.setIsFriend(c.getInt(c.getColumnIndex("isFriend")));
                entity.setHasTrace(c.getInt(c.getColumnIndex("isLocus")));
                // The signed-in courier is left out by comparing the courier id, as text, with
                // user.courierId.
                if (!String.valueOf(entity.getCourierId()).equals(user.courierId)) {
                    mStaffList.add(entity);
                }

            }
        }
        for (Department department : mList) {
            StaffEntity entity = new StaffEntity();
            entity.setDeptName(department.getDeptName());
            entity.setDeptId(department.getDeptId());
            entity.setStaff(true);
            // A department named "总部" gets no entry; every other department gets one flagged with
            // setStaff(true) that carries its leader's name when present, id, admin flag and
            // enable state.
            if (!department.getDeptName().equals("总部")) {
                StaffEntity entity2 = querryDepartmentLeader(department.getDeptId());
                if (!TextUtils.isEmpty(entity2.getRealName())) {
                    entity.setRealName(entity2.getRealName());
                }
                entity.setCourierId(entity2.getCourierId());
                entity.setIsSpadmin(entity2.getIsSpadmin());
                entity.setEnable(entity2.getEnable());
                mStaffList.add(entity);
            }
        }
        LogUtil.e(TAG, "mStaffList:" + mStaffList.toString());
        mStaffAdapter = new StaffManagermentAdapter(mStaffList, this, user.company.deptId);
        mListView.setAdapter(mStaffAdapter);
        if (c != null)
            c.close();
    }

    /**
     * Returns the first cached leader row for deptId as a StaffEntity, or a blank StaffEntity when
     * there is none, so callers get a non-null result either way.
     */
    public StaffEntity querryDepartmentLeader(long deptId) {
        String name = null;
        StaffEntity entity = new StaffEntity();
        LogUtil.e(TAG, "deptId:" + deptId);
        Cursor c = dao.queryDeptLeaderFromDeptId(db, String.valueOf(deptId));
        if (c.getCount() != 0) {
            c.moveToFirst();
            entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
            entity.setCourierId(c.getInt(c.getColumnIndex("courierId")));
            entity.setCourierType(c.getInt(c.getColumnIndex("courierType")));
            entity.setDeptId(c.getInt(c.getColumnIndex("deptId")));
            entity.setDeptName(c.getString(c.getColumnIndex("departmentName")));

            entity.setIsAdmin(c.getInt(c.getColumnIndex("is_admin")));

            entity.setIsAll(c.getInt(c.getColumnIndex("is_all")));

            entity.setEnable(c.getInt(c.getColumnIndex("is_disabled")));

            entity.setIsSelect(c.getInt(c.getColumnIndex("isSelect")));
            entity.setIsSpadmin(c.getInt(c.getColumnIndex("is_spadmin")));
            entity.setParentmentId(c.getInt(c.getColumnIndex("ParentmentId")));
            entity.setPhoneNumber(c.getString(c.getColumnIndex("phoneNumber")));
            entity.setPrivilege(c.getInt(c.getColumnIndex("privilege")));
            entity.setRealName(c.getString(c.getColumnIndex("name")));
            entity.setTitle(c.getString(c.getColumnIndex("title")));
            entity.setUuid(c.getString(c.getColumnIndex("uuid")));
            entity.setIsFriend(c.getInt(c.getColumnIndex("isFriend")));
            entity.setHasTrace(c.getInt(c.getColumnIndex("isLocus")));
        }
        LogUtil.e(TAG, "leaderName:" + name);
        c.close();
        return entity;
    }

    /**
     * Moves the cache write off the main thread; it reads the entity field when it runs, so it
     * writes whichever reply was stored last.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            insertAll(entity);
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are ignored, because the views and the database
            // have been released.
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
            // Codes 1000 and 0 both close the dialog and undo a pending drill-down; only their
            // toasts differ.
            case 1000:
                if(requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                restorePreviousDept();
                Toast.makeText(StaffManagermentActivity.this, R.string.request_error, 1000).show();
                break;
            case 0:
                if(requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                restorePreviousDept();
                Toast.makeText(StaffManagermentActivity.this, "失败", 1000).show();
                break;
            case 302:
                // 部门数据返回后在子线程写入数据库
                DepartmentAndStaffsDto staffsDto = (DepartmentAndStaffsDto) msg.obj;
                // The dialog stays open here; the 304 posted by the worker closes it once the
                // cache holds the new rows.
                entity = staffsDto.getResultText();
                LogUtil.e(TAG, "staffsDto:" + staffsDto.toString());
                // The breadcrumb grows only on a drill-down; the starting request leaves it empty.
                if (mSelectEntity != null) {
                    mPathList.add(mSelectEntity);
                    mPathAdapter = new HoriziontalScrollListViewAdapter(StaffManagermentActivity.this,
                            mPathList);
                    mHScrollListView.setAdapter(mPathAdapter);

                }
                MyThread myThread = new MyThread();
                myThread.start();

                break;
            case 304:
                if(requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                // Draws the current department from the cache that has just been written.
                quarryDepartment(mCurrentDeptId);

                break;
            }
        }
    };

}
