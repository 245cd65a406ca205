/*
 * Lists every cached order and, when a row is tapped, routes by the order's status code either to
 * another screen or to a payment-method dialog. The dialog's choice is sent as a confirm-payment
 * request, and the reply comes back on mHandler. onCreateView builds the list and then registers a
 * static AllOrderMainHandler, which onDestroyView clears again. Other code can fetch that handler
 * through getMainHandle and send it a message whose "status" equals
 * MyOrderMainActivity.getReflish(), which re-reads the cache and redraws the list. The three
 * sibling fragments reuse jumpToGetGoods for their own rows.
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
import com.jalreto.zto.activitys.ConfrimWaybillActivity;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.activitys.OrderDetailActivity;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.activitys.WaybillFinishActivity;
import com.jalreto.zto.adapter.PersionalOrderAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAllFragment extends Fragment {

	private ListView lv;
	private PersionalOrderAdapter adapter;
	private Context con;

	private ArrayList<Order> arr;
	private Dialog loaddialog;
	/**
	 * Dismisses the loading dialog before the switch, so any reply ends the wait, even one with an
	 * unknown code. 200 redraws the list, 1000 shows the request error, 155 reports that the
	 * payment method was confirmed and opens ConfirmPayActivity, and 156 reports that it failed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error,
						1000).show();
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

		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.persional_info_service_province,
				container, false);
		initView(v);
		initListener();
		initData();
		// Registered only after initData, so the adapter already exists when
		// AllOrderMainHandler.handleMessage first calls notifyDataSetChanged on it.
		setMainHandle(new AllOrderMainHandler());
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static handle is cleared only while it still belongs to this instance, so a newer
		// view that already registered its own handler keeps it. Pending messages are removed so
		// none reach the destroyed view.
		if (mainHandle != null && mainHandle.owner() == this) {
			mainHandle.removeCallbacksAndMessages(null);
			setMainHandle(null);
		}
	}

	/**
	 * Must run after initView because it sets the adapter on lv. The click listener set earlier
	 * reads con and loaddialog only at click time, by which point they are set.
	 */
	private void initData() {
		con = getActivity();
		arr = InfoCache.getInstance().getOrders();
		adapter = new PersionalOrderAdapter(arr, con);
		lv.setAdapter(adapter);
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long rowId) {
				// The third parameter is the row position, used directly as the index into arr.
				Order order = arr.get(id);
				SpUtil.saveOrder(con, order);
				jumpToGetGoods(order.status, con, order, loaddialog, mHandler);

			}
		});
	}

	/**
	 * Takes the context, dialog and handler as arguments rather than using this fragment's fields,
	 * so siblings can call it on an unattached new instance. Every screen gets the extra type
	 * "persionalMyOrder", but not the order itself, which callers store with SpUtil.saveOrder
	 * beforehand. 1009 and 1013 open the same screen, 1021 opens the payment dialog instead, and
	 * any other code, such as 1000, does nothing.
	 */
	public void jumpToGetGoods(int status, Context con, Order order,
			Dialog loaddialog, Handler mHandler) {
		Intent intent = null;
		switch (status) {
		case 1001:
			intent = new Intent(con, OrderDetailActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1005:
			intent = new Intent(con, WaybillDetailListActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1009:
			intent = new Intent(con, ConfrimWaybillActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1013:
			intent = new Intent(con, ConfrimWaybillActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1025:
			intent = new Intent(con, ConfirmPayActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1017:
			intent = new Intent(con, WaybillFinishActivity.class);
			intent.putExtra("type", "persionalMyOrder");
			con.startActivity(intent);
			break;
		case 1021:
			paymentConfirm(con, order, loaddialog, mHandler);
			break;
		default:
			break;
		}
	}

	// 进入订单后，会进入这个界面，来确认支付
	public void paymentConfirm(final Context con, final Order order,
			final Dialog loaddialog, final Handler mHandler) {
		ViewCreater vc = new ViewCreater();

		ViewCreater.createPayDialog(con);

		// Dialog codes 1 to 4 are passed unchanged to confirmRequest as the payment type, and any
		// other code is ignored. setTimeListener is left empty because only the state callback is
		// needed here.
		vc.setDialogListen(new ViewCreater.StateOnclick() {

			@Override
			public void setTimeListener(int code, String time) {

			}

			@Override
			public void setStateOnclick(int code) {
				switch (code) {
				case 1:
					confirmRequest(loaddialog, code, order, mHandler);
					break;
				case 2:
					confirmRequest(loaddialog, code, order, mHandler);
					break;
				case 3:
					confirmRequest(loaddialog, code, order, mHandler);
					break;
				case 4:
					confirmRequest(loaddialog, code, order, mHandler);
					break;

				default:
					break;
				}

			}
		});

	}

	// 构造网络请求
	public void confirmRequest(Dialog loaddialog, int type, Order order,
			Handler mHandler) {
		// Example: choosing code 3 sends paymentType "3" with type fixed at "1", plus the order's
		// ids. The reply goes to the handler passed in, so the caller's handler decides what 155
		// and 156 do.
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("orderId", order.orderId);
		hs.put("userId", order.userId);
		hs.put("paymentType", type + "");
		hs.put("type", "1");
		GetgoodBiz.confirmPaymentRequest(hs, mHandler);
		// The loading dialog is shown after the request is issued, and the receiving handler
		// dismisses it when a reply arrives.
		loaddialog.show();
	}

	private void initView(View v) {
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}

	/**
	 * Only one handler per class exists at a time: the one from the most recently created view.
	 */
	private static AllOrderMainHandler mainHandle;

	public static AllOrderMainHandler getMainHandle() {
		return mainHandle;
	}

	public static void setMainHandle(AllOrderMainHandler mainHandle) {
		MyOrderAllFragment.mainHandle = mainHandle;
	}

	/**
	 * The class is non-static, so each handler is tied to the fragment that created it, and
	 * owner() exposes that fragment for the check in onDestroyView. The no-argument constructor
	 * binds to the creating thread's looper, which is the main thread when created in
	 * onCreateView.
	 */
	public class AllOrderMainHandler extends Handler {
		public AllOrderMainHandler() {
		}

		private MyOrderAllFragment owner() {
			return MyOrderAllFragment.this;
		}

		public AllOrderMainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
			// Bundle.getInt returns 0 when "status" is absent. Only a match with getReflish()
			// triggers the refresh, and arr is re-read so later clicks index the current cache
			// list.
			Bundle entity = msg.getData();
			int reflish = entity.getInt("status");
			if (reflish == MyOrderMainActivity.getReflish()) {
				arr = InfoCache.getInstance().getOrders();
				adapter.notifyDataSetChanged();
			}
		}

	}
}
