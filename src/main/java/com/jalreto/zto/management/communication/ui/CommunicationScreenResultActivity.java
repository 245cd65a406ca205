/*
 * Lists all staff of the department given by the "deptId" extra and passes the list on to
 * CommunicationGroupSending. initData fills arr from the database through quaryStaff and binds it
 * to CommunicationStaffAdapter. The right icon opens a filter popup whose choice returns through
 * ppHandler to handleMessage and selectStaff. The send button turns arr into JSON under "list",
 * which CommunicationGroupSending parses when the send type is 0.
 */
package com.jalreto.zto.management.communication.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.CommunicationStaffAdapter;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.management.staffmanage.ui.TestActivity;
import com.jalreto.zto.util.JsonParser;

import java.util.ArrayList;

public class CommunicationScreenResultActivity extends BaseKtActivity<Entity> implements Handler.Callback{
	
	private ListView lv;
	private ArrayList<StaffEntity> arr;
	private Context con;
	private Button sendBtn;
	private CommunicationDao dao = new CommunicationDao();
	private CommunicationStaffAdapter adapter;
	private EditText searchEt;
	private Handler ppHandler;
	private PopupWindow ppWd;
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.communication_staff_main, null);
		baseViewLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		initRightView(0, R.drawable.ic_more_btn);
		con = this;
		db = DBUtil.getDB(this, true);
		lv = (ListView) findViewById(R.id.lv_info);
		sendBtn = (Button) findViewById(R.id.btn_sending);
		ppHandler = new Handler(this);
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
			case 200:
				showToast("成功");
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
	public void initData() {
		// arr must exist before quaryStaff, which only appends to it.
		arr = new ArrayList<StaffEntity>();
		quaryStaff();
		adapter = new CommunicationStaffAdapter(arr,con,db);
		lv.setAdapter(adapter);
	}
	public void quaryStaff() {
		// A missing extra queries department 0; column 6 of each row is one staff member as JSON.
		int deptId = getIntent().getIntExtra("deptId", 0);
		Cursor c = dao.queryAllStaff(db, String.valueOf(deptId));
		if (c.getCount() != 0) {
			for(int i=0;i<c.getCount();i++){  
				c.moveToPosition(i);
				String info = c.getString(6);
				StaffEntity entity = JsonParser.json2Object(info,new TypeToken<StaffEntity>(){}.getType());
				arr.add(entity);
			}
		} 
		c.close();
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		rightIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TestActivity activity;
		Intent intent;
		String reslut;
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.iv_right:
			 activity = new TestActivity();
			ppWd = activity.initPopuWindow2(con,commonBiz.getListDate(), ppHandler, 2);
			ppWd.showAsDropDown(rightIv,0,-3);
			break;
		case R.id.btn_sending:
			intent = new Intent(con,CommunicationGroupSending.class);
			// The full arr is sent, not the filtered list the adapter may be showing.
			reslut = JsonParser.object2Json(arr);
			intent.putExtra("list", reslut);
			con.startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Index 0 shows the full list, index 1 shows modifyArr(1, arr) and index 2 shows modifyArr(0,
	 * arr); arr itself is left unfiltered.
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
		// ppWd is set only after an iv_right click, and the popup is closed before its "selIndex"
		// choice is applied.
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
