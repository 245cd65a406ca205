/*
 * Shows a checkable staff list and forwards the checked entries to CommunicationContentActivity.
 * SpUtil.getSendType picks the source: type 0 parses a JSON list from the "list" extra and shows
 * the two per-selection send buttons, while any other value loads every staff row of the "deptId"
 * extra from the database and shows only the send-all button. A select-all checkbox sets each
 * entry's isSelect flag. The right icon opens a popup whose choice returns through ppHandler to
 * handleMessage, which filters what the adapter shows. initData and initListener rely on the views
 * and db set up in initview.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.CommunicaitonSendAdapter;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.management.staffmanage.ui.TestActivity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;

public class CommunicationGroupSending extends BaseKtActivity<Entity> implements Handler.Callback{

	private ListView lv;
	private Context con;
	private Button sendMesBtn;
	private Button sendBtn;
	private Button sendAllBtn;
	private EditText searchEt;
	/**
	 * arr is always the full list, even while the adapter shows a filtered one; selectArr is
	 * filled in toNextActivity and read by check.
	 */
	private ArrayList<StaffEntity> arr,selectArr;
	private CommunicationDao dao = new CommunicationDao();
	private CommunicaitonSendAdapter adapter;
	private CheckBox allSelectCb;
	/**
	 * Assigned only when the right icon is clicked; handleMessage dismisses it, so popup messages
	 * assume the popup was shown first.
	 */
	private PopupWindow ppWd;
	/**
	 * Routes messages posted by the popup to this activity's handleMessage.
	 */
	private Handler ppHandler;
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.communication_group_sending, null);
		baseViewLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Read later by quaryStaff and handed to the adapter.
		db = DBUtil.getDB(this, true);	
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		initRightView(0,R.drawable.ic_more_btn);
		con = this;
		
		lv = (ListView) findViewById(R.id.lv_info);
		sendMesBtn = (Button) findViewById(R.id.btn_send_mes);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendAllBtn = (Button) findViewById(R.id.btn_send_all);
		allSelectCb = (CheckBox) findViewById(R.id.cb_all_select);
		ppHandler = new Handler(this);
		
		searchEt = (EditText) findViewById(R.id.et_search);
		commonBiz biz = new commonBiz();
		biz.setEditText(con, searchEt);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		if (SpUtil.getSendType(con) == 0) {
			sendAllBtn.setVisibility(View.GONE);
			sendMesBtn.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.VISIBLE);
			String result = getIntent().getStringExtra("list");
			arr = JsonParser.json2Object(result, new TypeToken<ArrayList<StaffEntity>>(){}.getType());
		} else {
			sendAllBtn.setVisibility(View.VISIBLE);
			sendMesBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			quaryStaff();
		}
		// The adapter receives the same arr instance, so flag changes made through arr show after
		// notifyDataSetChanged.
		adapter = new CommunicaitonSendAdapter(arr,con,db);
		lv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sendAllBtn.setOnClickListener(this);
		sendMesBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		rightIv.setOnClickListener(this);
		allSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches hand the full arr back to the adapter, so toggling select-all also
				// undoes any filter chosen through selectStaff.
				if (isChecked) {
					for (StaffEntity entity : arr) {
						entity.setIsSelect(1);
					}
					adapter.setArr(arr);
					adapter.notifyDataSetChanged();
				}else {
					for (StaffEntity entity : arr) {
						entity.setIsSelect(0);
					}
					adapter.setArr(arr);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	/**
	 * Rebuilds arr from scratch; a missing "deptId" extra queries department 0, and an empty
	 * cursor leaves arr empty but non-null.
	 */
	public void quaryStaff() {
		arr = new ArrayList<StaffEntity>();
		int deptId = getIntent().getIntExtra("deptId", 0);
		Cursor c = dao.queryAllStaff(db, String.valueOf(deptId));
		if (c.getCount() != 0) {
			for(int i=0;i<c.getCount();i++){  
				c.moveToPosition(i);  
				// Column 6 holds one staff member as JSON, parsed into a StaffEntity.
				String info = c.getString(6);
				StaffEntity entity = JsonParser.json2Object(info, new TypeToken<StaffEntity>(){}.getType());
				arr.add(entity);
			}
		} 
		c.close();
	}
	/**
	 * type is 1 from btn_send and 0 from btn_send_mes and btn_send_all. The selection is taken
	 * from the full arr, not the adapter's filtered view, so checked entries hidden by a filter
	 * are still sent.
	 */
	public void toNextActivity(int type){
		commonBiz biz = new commonBiz();
		selectArr = biz.whatIsSelect(arr);
		if (!check()) {
			showToast("请选择员工");
		} else {
			Intent intent = new Intent(con,CommunicationContentActivity.class);
			intent.putExtra("communication_messenger_list", selectArr);
			intent.putExtra("sendType", type);
			startActivity(intent);
		}
	}

	
	/**
	 * Only valid after toNextActivity has assigned selectArr; returns true when at least one entry
	 * is selected.
	 */
	public boolean check(){
		boolean b;
		if (selectArr.size() == 0) {
			b = false;
		} else {
			b = true;
		}
		return b;
	}
	
	@Override
	public void onClick(View v) {
		TestActivity activity;
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.iv_right:
			 // A TestActivity object is created only to build the popup from
			 // commonBiz.getListDate(), posting its result to ppHandler; it drops below rightIv,
			 // raised by 3 pixels.
			 activity = new TestActivity();
			ppWd = activity.initPopuWindow2(con,commonBiz.getListDate(), ppHandler, 2);
			ppWd.showAsDropDown(rightIv,0,-3);
			break;
		case R.id.btn_send:
			toNextActivity(1);
			break;
		case R.id.btn_send_mes:
			toNextActivity(0);
			break;
		case R.id.btn_send_all:
			toNextActivity(0);
			break;
		default:
			break;
		}
	}
	/**
	 * Menu index 0 restores the full list, index 1 shows modifyArr(1, arr) and index 2 shows
	 * modifyArr(0, arr); arr itself stays unchanged for select-all and sending.
	 */
	public void selectStaff(int staffType){
		commonBiz biz = new commonBiz();
		switch (staffType) {
		case 0:
			adapter.setArr(arr);
			break;
		case 1:
			ArrayList<StaffEntity> arr1 = biz.modifyArr(1, arr);
			adapter.setArr(arr1);
			break;
		case 2:
			ArrayList<StaffEntity> arr2 = biz.modifyArr(0, arr);
			adapter.setArr(arr2);
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public boolean handleMessage(Message message) {
		// Dismisses the popup before reading the choice; message 1 carries the menu index as
		// "selIndex", and false is returned.
		ppWd.dismiss();
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			int selIndex = data.getInt("selIndex");
			selectStaff(selIndex);
			break;

		default:
			break;
		}
		return false;
	}
}
