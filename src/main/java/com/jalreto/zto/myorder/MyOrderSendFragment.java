/*
 * Shows the orders from InfoCache.getSendOrders(), which MyOrderBiz.fromWhat fills with every
 * status it does not map elsewhere. Taps are routed through MyOrderAllFragment.jumpToGetGoods,
 * where only 1017 among the codes it handles can reach this list, so other rows open nothing. A
 * static SendOrderMainHandler is registered after the list is built and cleared with the view, and
 * lets other code trigger a refresh.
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

public class MyOrderSendFragment extends Fragment {

	private ListView lv;
	private PersionalOrderAdapter adapter;
	private Context con;

	private ArrayList<Order> arr;
	private Dialog loaddialog;
	private Order order;
	/**
	 * Shows a toast for 1000 (request error) and 141 (orders refreshed), then dismisses the
	 * loading dialog for every message.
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
		// Set after initData so that the adapter exists before any refresh message arrives.
		setMainHandle(new SendOrderMainHandler());
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the handle only when this instance owns it, removing queued messages first.
		if (mainHandle != null && mainHandle.owner() == this) {
			mainHandle.removeCallbacksAndMessages(null);
			setMainHandle(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initData() {
		con = getActivity();
		arr = InfoCache.getInstance().getSendOrders();
		adapter = new PersionalOrderAdapter(arr, con);
		lv.setAdapter(adapter);
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long rowId) {
				Order order = arr.get(id);
				SpUtil.saveOrder(con, order);
				// The new fragment is never attached and is used only for jumpToGetGoods, so this
				// fragment's context, dialog and handler are passed in.
				MyOrderAllFragment mf = new MyOrderAllFragment();
				mf.jumpToGetGoods(order.status, con, order, loaddialog,
						mHandler);
			}
		});
	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}

	private static SendOrderMainHandler mainHandle;

	public static SendOrderMainHandler getMainHandle() {
		return mainHandle;
	}

	public static void setMainHandle(SendOrderMainHandler mainHandle) {
		MyOrderSendFragment.mainHandle = mainHandle;
	}

	/**
	 * Bound to the enclosing fragment; owner() lets onDestroyView check ownership of the static
	 * handle.
	 */
	public class SendOrderMainHandler extends Handler {
		public SendOrderMainHandler() {
		}

		private MyOrderSendFragment owner() {
			return MyOrderSendFragment.this;
		}

		public SendOrderMainHandler(Looper looper) {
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
			// send list and the adapter redraws.
			Bundle entity = msg.getData();
			int reflish = entity.getInt("status");
			if (reflish == MyOrderMainActivity.getReflish()) {
				arr = InfoCache.getInstance().getSendOrders();
				adapter.notifyDataSetChanged();
			}
		}

	}
}
