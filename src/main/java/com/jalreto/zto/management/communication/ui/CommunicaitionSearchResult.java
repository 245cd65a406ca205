/*
 * Backs the search screen for the internal contact list. Each edit of the search box clears the
 * results and, for non-empty text, queries staff and then departments from the local database
 * before rebuilding the list adapter. For each match, searchParentDept walks up the department
 * tree, collecting names in the shared structures list and joining them top-down into a
 * hyphen-separated path. Staff rows get type 0 and department rows type 1; a what-1 message of
 * type 0 opens a department screen.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.CommunicationSearchAdapter;
import com.jalreto.zto.bean.management.SearchEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

//内部联络录搜索结果页面
public class CommunicaitionSearchResult extends BaseKtActivity<Entity> implements Handler.Callback {

    private CommunicationSearchAdapter adapter;
    /**
     * Holds department names from the bottom up for the entity being built; it is replaced for
     * each entity and then filled by the recursion.
     */
    private ArrayList<String> structures;
    private String search;
    private Handler handler;
    /**
     * Result rows shown in the list; staff entries are added before department entries, and the
     * list is emptied on every text change.
     */
    private ArrayList<SearchEntity> arr=new ArrayList<SearchEntity>();
    private ArrayList<String> jiegou = new ArrayList<String>();
    private ListView lv;

    private EditText searchEt;
    private Context con;

    private CommunicationDao dao = new CommunicationDao();


    @Override
    public void initview() {

        View view = inflater.inflate(R.layout.communication_search_result, null);
        baseViewLL.addView(view, -1, -1);

        initLeftView();

        initTitleView(1, R.string.textview_management_title_staff_communication);

        // Every dao query in this class uses this handle, so it must be opened before the text
        // listener can fire.
        db = DBUtil.getDB(this,true);

        lv = (ListView) findViewById(R.id.lv_info);

        // Passing this as the callback sends posted messages to handleMessage at the bottom of the
        // class.
        handler = new Handler(this);

        searchEt = (EditText)findViewById(R.id.et_search);
        searchEt.setFocusable(true) ;
        searchEt.setFocusableInTouchMode(true) ;
        searchEt.requestFocus() ;

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing first means that empty or null input leaves the list empty, because
                // neither search runs.
                arr.clear();
                String search = editable.toString();

                if(MyUtils.isNull(search)){

                }else {
                    searchResult(search);
                    searchResultForDept(search);
                }

                // Uses con, which initData sets, so initData has to run before the first text
                // change.
                adapter = new CommunicationSearchAdapter(arr, con, search);

                lv.setAdapter(adapter);
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });


    }

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            hideLoading();
            switch (msg.what) {
                case 1000:

                    showToast("网络不给力");

                    break;


                case 0:

                    showToast("失败");

                default:
                    break;
            }
        }

        ;
    };

    public void searchResult(String string) {
        commonBiz biz = new commonBiz();

        Cursor c = dao.queryStaff(db, string);
        if(c.getCount() == 0){

        }else{
            for (int i = 0; i < c.getCount(); i++) {

                c.moveToPosition(i);
                SearchEntity entity = new SearchEntity();
                // Column 5 must hold a numeric id, because Long.parseLong throws
                // NumberFormatException for anything else.
                String id = c.getString(5);
                String di = biz.queryDept(Long.parseLong(id),dao,db);
                String name = c.getString(3);

                // The staff member's own department name goes first. searchPDept then supplies
                // that department's parent id, and searchParentDept adds the ancestors above it.
                structures = new ArrayList<String>();

                structures.add(di);
                String pId = searchPDept(id);
                searchParentDept(pId, entity);
                entity.setName(name);
                entity.setPhone(c.getString(4));
                entity.setType(0);

                arr.add(entity);
            }

        }

        c.close();

    }

    /**
     * Returns column 3 of the last row returned for this id, or an empty string when no row comes
     * back.
     */
    public String searchPDept(String pid) {
        Cursor c = dao.queryDeptFromPId(db, pid);
        String string = "";

        if(c.getCount() == 0){

        }else {

            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                string = c.getString(3);

            }

        }
        c.close();

        return string;
    }

    public void searchResultForDept(String likeStr){
        Cursor c = dao.queryDept(db, likeStr);
        if(c.getCount() == 0){
        }else{
            for (int i = 0; i < c.getCount(); i++) {

                c.moveToPosition(i);
                SearchEntity entity = new SearchEntity();

                String name = c.getString(2);
                String pId = c.getString(3);
                // The list starts empty here, so a department's own name is left out of its path,
                // which begins at its parent.
                structures = new ArrayList<String>();
                searchParentDept(pId, entity);
                entity.setName(name);
                entity.setDeptId(c.getString(1));
                entity.setType(1);
                arr.add(entity);


            }
        }
        c.close();

    }

    // 向上递归查找父部门，到顶级部门时按从上到下的顺序拼接组织结构
    public void searchParentDept(String pid, SearchEntity entity) {
        Cursor c = dao.queryDeptFromPId(db,pid);
        if (c.getCount() == 0) {
        } else {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String name = c.getString(2);
                int pId = c.getInt(3);

                // The name is added before the top-level check, so the list is never empty when
                // the path is joined below.
                structures.add(name);

                if (pId == 0) {

                    String structure = "";

                    // Reading from the end gives top-down order. For example, [Sales, East]
                    // becomes "East-Sales-".
                    for(int j=structures.size();j>0;j--){
                        structure += structures.get(j-1)+"-";
                    }


                    // Removes the trailing hyphen left by the loop.
                    structure = structure.substring(0,structure.length()-1);
                    entity.setStructure(structure);

                } else {
                    // Each level adds one name and recurses, and each cursor stays open until the
                    // deeper calls return.
                    searchParentDept(String.valueOf(pId),entity);
                }
            }
        }
        c.close();
    }


    @Override
    public void initData() {

        con = this;

    }

    @Override
    public void initListener() {
        returnLL.setOnClickListener(this);

    }

    public void toNextActivity(int pid){
        Intent intent = new Intent(this,CommunicationScreenResultActivity.class);
        // The id goes in as an int extra under the key deptId.
        intent.putExtra("deptId",pid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 1:

                // Bundle.getInt returns 0 for a missing key, so a message with no type is handled
                // as type 0.
                int pid = data.getInt("deptId");
                int type = data.getInt("type");
                if(type == 0){
                    toNextActivity(pid);
                }

                break;
        }
        // Returning false signals that the message was not consumed.
        return false;
    }
}
