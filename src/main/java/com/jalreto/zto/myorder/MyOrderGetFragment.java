/*
 * Shows the orders from InfoCache.getGetOrders(), which MyOrderBiz.fromWhat fills with statuses
 * 1000, 1001 and 1005. Taps are routed through MyOrderAllFragment.jumpToGetGoods, where 1001 opens
 * the order detail and 1005 opens the waybill detail list. Status 1000 falls to the default branch
 * there, so tapping such a row does nothing. A static GetOrderMainHandler is registered after the
 * list is built and cleared when the view is destroyed, and lets other code trigger a refresh.
 */
package com.jalreto.zto.myorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.adapter.PersionalOrderAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

public class MyOrderGetFragment extends Fragment {

	private ListView lv;
	private PersionalOrderAdapter adapter;
	private Context con;

	private ArrayList<Order> arr;
	private Dialog loaddialog;
	private Order order;
	/**
	 * Shows a toast for 1000 (request error) and 141 (orders refreshed), then dismisses the
	 * loading dialog for any message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Toast.makeText(con, R.string.request_error,
						1000).show();
				break;
			case 141:
				Toast.makeText(con, "刷新订单成功", 1000).show();
				break;
			default:
				break;
			}
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}

		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.persional_info_service_province,
				container, false);
		initView(v);
		initListener();
		initData();
		// Set after initData so that the adapter exists before any refresh message is handled.
		setMainHandle(new GetOrderMainHandler());
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the handle only when this instance owns it, and drops queued messages so none
		// touch the destroyed view.
		if (mainHandle != null && mainHandle.owner() == this) {
			mainHandle.removeCallbacksAndMessages(null);
			setMainHandle(null);
		}
	}

	private void initData() {
		con = getActivity();
		arr = InfoCache.getInstance().getGetOrders();
		adapter = new PersionalOrderAdapter(arr, con);
		lv.setAdapter(adapter);
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long rowId) {

				Order order = arr.get(id);
				SpUtil.saveOrder(con, order);

				// The new fragment is never attached and serves only to reach jumpToGetGoods,
				// which is why this fragment's context, dialog and handler are passed in.
				MyOrderAllFragment mf = new MyOrderAllFragment();
				mf.jumpToGetGoods(order.status, con, order, loaddialog,
						mHandler);
			}
		});
	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}

	private static GetOrderMainHandler mainHandle;

	public static GetOrderMainHandler getMainHandle() {
		return mainHandle;
	}

	public static void setMainHandle(GetOrderMainHandler mainHandle) {
		MyOrderGetFragment.mainHandle = mainHandle;
	}

	/**
	 * Bound to the enclosing fragment; owner() lets onDestroyView tell whether the static handle
	 * is still this one.
	 */
	public class GetOrderMainHandler extends Handler {
		public GetOrderMainHandler() {
		}

		private MyOrderGetFragment owner() {
			return MyOrderGetFragment.this;
		}

		public GetOrderMainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}

			// A missing "status" reads as 0. On a match with getReflish(), arr is re-read from the
			// get list and the adapter redraws.
			Bundle entity = msg.getData();
			int reflish = entity.getInt("status");
			if (reflish == MyOrderMainActivity.getReflish()) {
				arr = InfoCache.getInstance().getGetOrders();
				adapter.notifyDataSetChanged();
			}
		}

	}
}
