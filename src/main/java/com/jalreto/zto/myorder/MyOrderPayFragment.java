/*
 * Shows the orders from InfoCache.getPayOrders(), which MyOrderBiz.fromWhat fills with statuses
 * 1021 and 1025. A tap saves the order and calls MyOrderAllFragment.jumpToGetGoods with this
 * fragment's own handler. Status 1025 opens ConfirmPayActivity, while 1021 opens the
 * payment-method dialog and sends a confirm request. The reply to that request arrives at
 * mHandler, which is why mHandler handles 155 and 156. A static PayOrderMainHandler, registered
 * after setup and cleared on view destruction, lets other code trigger a refresh.
 */
package com.jalreto.zto.myorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.jalreto.zto.activitys.ConfirmPayActivity;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.adapter.PersionalOrderAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

public class MyOrderPayFragment extends Fragment {

	private ListView lv;
	private PersionalOrderAdapter adapter;
	private Context con;

	private ArrayList<Order> arr;
	private Dialog loaddialog;
	private Order order;
	/**
	 * Handles replies to the confirm request started from a 1021 row. 155 reports success and
	 * opens ConfirmPayActivity, 156 reports failure, 1000 shows the request error and 141 reports
	 * a refresh. The loading dialog is dismissed after the switch for every message.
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
			case 155:
				Toast.makeText(con, "确认支付方式成功", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(con, ConfirmPayActivity.class);
				con.startActivity(intent1);
				break;
			case 156:
				Toast.makeText(con, "确认支付方式失败", Toast.LENGTH_SHORT).show();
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
		setMainHandle(new PayOrderMainHandler());
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the handle only when this instance owns it, and drops pending messages for the
		// destroyed view.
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
		arr = InfoCache.getInstance().getPayOrders();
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
				// The temporary fragment is never attached. It only supplies jumpToGetGoods, and
				// all the state it uses is passed in from here.
				MyOrderAllFragment mf = new MyOrderAllFragment();
				mf.jumpToGetGoods(order.status, con, order, loaddialog,
						mHandler);
			}
		});

	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}

	private static PayOrderMainHandler mainHandle;

	public static PayOrderMainHandler getMainHandle() {
		return mainHandle;
	}

	public static void setMainHandle(PayOrderMainHandler mainHandle) {
		MyOrderPayFragment.mainHandle = mainHandle;
	}

	/**
	 * Bound to the enclosing fragment; owner() is compared in onDestroyView.
	 */
	public class PayOrderMainHandler extends Handler {
		public PayOrderMainHandler() {
		}

		private MyOrderPayFragment owner() {
			return MyOrderPayFragment.this;
		}

		public PayOrderMainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
			// "status" defaults to 0 when absent. On a match with getReflish(), arr is re-read
			// from the pay list and the adapter redraws.
			Bundle entity = msg.getData();
			int reflish = entity.getInt("status");
			if (reflish == MyOrderMainActivity.getReflish()) {
				arr = InfoCache.getInstance().getPayOrders();
				adapter.notifyDataSetChanged();
			}
		}

	}
}
