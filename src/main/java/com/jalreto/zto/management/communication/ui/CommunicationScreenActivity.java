/*
 * Lets the user drill down a department tree, then opens the next screen for a chosen department.
 * arrs works as a stack of department lists indexed by page: dept pushes the top level at page 0,
 * deptFromDeptId pushes a child level and raises page, and the back key or return control pops one
 * level, or finishes at page 0. The adapter posts what=1 messages to handler carrying "deptId" and
 * "type"; type 0 opens CommunicationScreenResultActivity or CommunicationGroupSending, depending
 * on SpUtil.getSendType, and any other type descends.
 */
package com.jalreto.zto.management.communication.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.CommunicationScreenAdapter;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;

public class CommunicationScreenActivity extends BaseKtActivity<Entity> implements Handler.Callback {

	private ListView lv;
	private Context con;
	private ArrayList<Department> arr;
	/**
	 * arrs.get(page) is always the list on screen, so arrs.size() stays page + 1.
	 */
	private ArrayList<ArrayList<Department>> arrs = new ArrayList<ArrayList<Department>>();
	private CommunicationDao dao = new CommunicationDao();
	private CommunicationScreenAdapter adapter;
	private Handler handler;
	private ImageView bgIv;
	private int page;
	private EditText searchEt;
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.communication_news_list, null);
		baseViewLL.addView(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		con = this;
		db = DBUtil.getDB(this, true);
		lv = (ListView) findViewById(R.id.lv_info);
		handler = new Handler(this);
		bgIv = (ImageView) findViewById(R.id.iv_bg);
		searchEt = (EditText) findViewById(R.id.et_search);
		commonBiz biz = new commonBiz();
		biz.setEditText(con, searchEt);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {		
			case 1000:
				showToast("网络不给力");
				break;
			case 0:
				showToast("失败");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount 0 makes a held back key pop only one level.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (page == 0) {
				finish();
			} else {
				// drop the level being left so arrs stays indexed by page
				arrs.remove(page);
				page--;
				adapter.setArr(arrs.get(page));
				adapter.notifyDataSetChanged();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Queries children of ptId, reading the department id, name and parent id from columns 1, 2
	 * and 3. Each row costs one more query through isHasChild. Going down from page 0 with arrs
	 * size 1 gives page 1 and size 2, and back removes index 1.
	 */
	public void deptFromDeptId(int ptId){
		arr = new ArrayList<Department>();
		Cursor c = dao.queryDeptFromId(db, String.valueOf(ptId));
		if (c.getCount() != 0) {
			for(int i=0;i<c.getCount();i++){  
				c.moveToPosition(i);  
				int deptId = c.getInt(1);
				String deptName = c.getString(2);
				int pId = c.getInt(3);
				Department entity = new Department();
				entity.setDeptId(deptId);
				entity.setDeptName(deptName);
				entity.setpId(pId);
				entity.setHasChild(isHasChild(deptId));
				arr.add(entity);
			}
		} 
		page++;
		arrs.add(arr);
		c.close();
		adapter.setArr(arr);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the top level without touching page or the adapter, since initData creates the
	 * adapter afterwards from arr.
	 */
	public void dept(){
		arr = new ArrayList<Department>();
		Cursor c = dao.queryDept(db);
		if (c.getCount() != 0) {
			for(int i=0;i<c.getCount();i++){  
				c.moveToPosition(i);  
				int deptId = c.getInt(1);
				String deptName = c.getString(2);
				int pId = c.getInt(3);
				Department entity = new Department();
				entity.setDeptId(deptId);
				entity.setDeptName(deptName);
				entity.setpId(pId);
				entity.setHasChild(isHasChild(deptId));
				arr.add(entity);
			}
		} 
		arrs.add(arr);
		c.close();
	}
	/**
	 * Reuses the child query: a non-empty cursor means the department has children. The cursor is
	 * closed on both branches.
	 */
	public boolean isHasChild(int deptId){
		boolean b;
		Cursor c = dao.queryDeptFromId(db,  String.valueOf(deptId));
		if (c.getCount() != 0) {
			b = true;
			c.close();
		} else {
			b = false;
			c.close();
		} 
		return b;
	}

	@Override
	public void initData() {
		// Clearing first puts the top-level list at index 0, matching page 0.
		arrs.clear();
		dept(); 
		// The adapter gets handler, so its rows report taps to handleMessage here.
		adapter = new CommunicationScreenAdapter(arr, con,handler);
		lv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
	}
	public void toNextActivity(int deptId) {
		Intent intent;
		// Both targets receive the chosen department as the "deptId" int extra.
		if (SpUtil.getSendType(con) == 0) {
			intent = new Intent(this,CommunicationScreenResultActivity.class);
		} else {
			intent = new Intent(this,CommunicationGroupSending.class);
		}
		intent.putExtra("deptId", deptId);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			if (page == 0) {
				finish();
			} else {
				arrs.remove(page);
				page--;
				adapter.setArr(arrs.get(page));
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		int deptId;
		switch (message.what) {
		case 1:
			// The adapter sends the id as a long, which is narrowed to int here.
			deptId = (int) data.getLong("deptId");
			int type = data.getInt("type");
			if (type == 0) {
				//跳转
				toNextActivity(deptId);
			} else {
				deptFromDeptId(deptId);
			}
			break;

		default:
			break;
		}
		return false;
	}
}
