/*
 * Lists the staff of one department, whose id comes from the "department" extra.
 * StaffManageBiz.getDepartmentStaff is called on every resume, and its what=303 reply refills arr.
 * The right button opens a type-filter popup whose choice comes back through ppHandler to
 * handleMessage and selectStaff. The add and batch buttons start other screens with the manager
 * and department ids. The inflater, baseViewLL, returnLL and rightIv fields come from
 * BaseKtActivity.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.StaffManageAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffManage extends BaseKtActivity<Entity> implements Handler.Callback {
	private Context con;
	private ListView lv;
	private User user;
	private StaffManageAdapter adapter;
	private ArrayList<StaffEntity> arr = new ArrayList<StaffEntity>();
	private ArrayList<StaffEntity> selectArr = new ArrayList<StaffEntity>();
	private LinearLayout addLL;
	private Button batchManagementBtn;
	private int id;
	private int staffType;
	private Handler ppHandler;
	private PopupWindow ppWd;

	/**
	 * updateTime is always sent as "0", and the reply is delivered to mHandler.
	 */
	public void request() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("managerId", user.courierId);
		hs.put("deptId", id + "");
		hs.put("updateTime", "0");
		StaffManageBiz.getDepartmentStaff(hs, mHandler);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 303:
				// For what=303, obj carries a JSON array of staff. arr is cleared and refilled in
				// place and then handed to the adapter again, so any active type filter is
				// replaced by the full list.
				String result = (String) msg.obj;
				ArrayList<StaffEntity> staffs = (ArrayList<StaffEntity>) JsonParser.json2Object(result, new TypeToken<ArrayList<StaffEntity>>() {
				}.getType());
				arr.clear();
				arr.addAll(staffs);
				adapter.setArr(arr);
				adapter.notifyDataSetChanged();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list after returning from the add or batch
		// screens.
		request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.iv_right:
			TestActivity activity = new TestActivity();
			ppWd = activity.initPopuWindow2(this, commonBiz.getListDate(), ppHandler, 1);
			ppWd.showAsDropDown(rightIv, 0, -3);
			break;
		case R.id.ll_add_staff:
			Intent intent = new Intent(con, AddStaffActivity.class);
			// courierId is parsed to an int, so a non-numeric id throws NumberFormatException.
			intent.putExtra("managerId", Integer.parseInt(user.courierId));
			// deptId is sent as a long here but as an int to the batch screen, so each receiver
			// must read the matching type.
			intent.putExtra("deptId", (long) id);
			startActivity(intent);
			break;
		case R.id.btn_batch_management:
			Intent intent2 = new Intent(con, StaffManagementMain.class);
			intent2.putExtra("managerId", Integer.parseInt(user.courierId));
			intent2.putExtra("deptId", id);
			// The full arr is serialized, not the filtered list the adapter may be showing.
			String reslut = JsonParser.object2Json(arr);
			intent2.putExtra("list", reslut);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.management_staff_manage, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_center_service_area);
		initRightView(0, R.drawable.ic_more_btn);
		lv = (ListView) findViewById(R.id.lv_center_info);
		addLL = (LinearLayout) findViewById(R.id.ll_add_staff);
		batchManagementBtn = (Button) findViewById(R.id.btn_batch_management);
		// Binds ppHandler to this activity's handleMessage; it is passed to the popup as its reply
		// target.
		ppHandler = new Handler(this);
	}

	@Override
	public void initData() {
		con = this;
		user = SpUtil.getCourierInfo(con);
		// The long extra is narrowed to int, defaulting to 0 when absent.
		id = (int) getIntent().getLongExtra("department", 0);
		// The request is sent before the adapter exists, but its reply goes through mHandler's
		// message queue, so it is handled only after initData returns.
		request();
		adapter = new StaffManageAdapter(arr, con, id);
		lv.setAdapter(adapter);

	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		rightIv.setOnClickListener(this);
		batchManagementBtn.setOnClickListener(this);
		addLL.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			ppWd.dismiss();
			int selIndex = data.getInt("selIndex");
			int type = data.getInt("type");
			if (1 == type) {
				selectStaff(selIndex);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Index 0 shows the full list; 1 passes 1 to modifyArr and 2 passes 0, so popup row 2 becomes
	 * modifyArr(0, arr). Other indices keep the current list, and the adapter is refreshed in
	 * every case.
	 */
	public void selectStaff(int staffType) {
		commonBiz biz = new commonBiz();
		switch (staffType) {
		case 0:
			adapter.setArr(arr);
			break;
		case 1:
			adapter.setArr(biz.modifyArr(1, arr));
			break;
		case 2:
			adapter.setArr(biz.modifyArr(0, arr));
			break;

		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

}
