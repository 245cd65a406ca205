/*
 * Loads the departments of the signed-in manager into a list, and opens StaffManage for the
 * department whose row is tapped. onCreateView runs initView, initListener and initData in that
 * order. initData sets the context, the adapter and the loading dialog before request sends the
 * query. Results come back on mHandler, which refills the shared list, refreshes the adapter and
 * dismisses the dialog.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.management.staffManageMainAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.DepartmentResponse;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffManagement extends Fragment {
	/**
	 * Row positions in the list match indexes into this list, and the click listener depends on
	 * that.
	 */
	private ArrayList<Department> arr = new ArrayList<Department>();
	private DepartmentResponse entity;
	private Dialog loaddialog;
	private staffManageMainAdapter adapter;

	private Context con;
	private ListView lv;

	
	/**
	 * Returns without any request when no courier info is saved, so the list then stays empty. The
	 * response arrives on mHandler.
	 */
	public void request() {
		User user = SpUtil.getCourierInfo(con);

		HashMap<String, String> hs = new HashMap<String, String>();
		if (null != user) {
			hs.put("managerId", user.courierId);
			hs.put("updateTime", "0");
		} else {
			return;
		}

		// 发送网络请求
		StaffManageBiz.getDepartment(hs, mHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.persional_info_service_province, container, false);
		initView(v);
		initListener();
		// Runs last because it needs lv from initView and sets con before request reads it.
		initData();
		return v;
	}

	private void initData() {
		con = getActivity();
		adapter=new staffManageMainAdapter(arr, con);
		lv.setAdapter(adapter);
		loaddialog=ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int id,
					long arg3) {

				
				Intent intent = new Intent(con,StaffManage.class);
				// The third callback argument is the row position, so it indexes arr directly to
				// get that row's department id.
				intent.putExtra("department", arr.get(id).getDeptId());
				startActivity(intent);
				
				
			}
		});
	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 302 is success. The shared list is refilled in place, so the adapter and the click
			// listener keep reading one instance.
			case 302:
				entity= (DepartmentResponse) msg.obj;
				arr.clear();
				arr.addAll(entity.getDepts());
				adapter.setArr(arr);
				adapter.notifyDataSetChanged();
				Toast.makeText(con, "成功", 1000).show();
				break;
			case 0:
				Toast.makeText(con, "失败", 1000).show();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;

			}
			// Runs for every message code, including codes the switch ignores, so the dialog never
			// stays open after a reply.
			if (loaddialog.isShowing())
				loaddialog.dismiss();

		}
	};


}
