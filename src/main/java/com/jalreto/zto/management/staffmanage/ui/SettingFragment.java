/*
 * Lists the order list held by InfoCache through a PersionalOrderAdapter in a ListView. A loading
 * dialog is created up front, and the handler toasts for codes 141 and 1000 and then hides that
 * dialog. Item clicks are accepted but do nothing.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.app.Dialog;
import android.content.Context;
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
import com.jalreto.zto.adapter.PersionalOrderAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

public class SettingFragment extends Fragment {

	private Context con;
	private ListView lv;
	private PersionalOrderAdapter adapter;
	private ArrayList<Order> arr;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 141:
				Toast.makeText(con, "刷新订单成功", 1000).show();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;

			default:
				break;
			}
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
		}
	};
	private Dialog loaddialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.persional_info_service_province, container, false);
		// initView must run before initData, which sets the adapter on the ListView that initView
		// finds.
		initView(v);
		initListener();
		initData();
		return v;
	}

	private void initData() {
		con = getActivity();
		// The adapter is built on the list object returned by InfoCache, not on a list owned by
		// this fragment.
		arr = InfoCache.getInstance().getGetOrders();
		adapter = new PersionalOrderAdapter(arr, con);
		lv.setAdapter(adapter);
		// Created here but not shown; the handler only dismisses it when it is showing.
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}
}
