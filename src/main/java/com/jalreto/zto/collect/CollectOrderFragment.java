/*
 * Shows a courier's pending collect orders in a pull-to-refresh list and submits the ones the
 * courier picks. On the first resume or on a swipe, RequestTask posts the courier id, labels each
 * returned order with a place name from its tag, and stores the orders in the local table.
 * setMyOrders then reloads the list from that table, dropping entries older than 15 minutes.
 * Picking an order calls collectListener, which starts SubmitTask; its result removes the order
 * and, on success, sends status 1 to GetgoodFragment's handler. The database opened in
 * onCreateView is shared by the tasks and closed in onDestroy.
 */
package com.jalreto.zto.collect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.CollectOrderAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.dto.OrderResultDto;
import com.jalreto.zto.dto.OrdersDto;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.getgood.GetgoodFragment;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.JalretoHttpClient;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectOrderFragment extends Fragment implements View.OnClickListener, CollectListener,
		SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = CollectOrderFragment.class.getSimpleName();

	public static final String INTENT_EXTRA_ORDER = CollectOrderFragment.class.getName() + ".order";
	public static final String INTENT_EXTRA_CONFIRM_PAYMENT = CollectOrderFragment.class.getName() + ".payment";
	private Dialog mProgressDialog;
	private GoodsBroadcastReceiver mReceiver;
	private IntentFilter mFilter;

	private View mDialogView;
	private Dialog mAlertDialog;

	private Context context;
	private SQLiteDatabase db;
	private GetgoodDao dao;

	private ListView mListView;
	private CollectOrderAdapter mAdapter;
	/**
	 * Backing list handed to the adapter; setMyOrders refills this same instance, and positions
	 * from the adapter and currentIndex index into it.
	 */
	private ArrayList<OrderDto> mOrders = new ArrayList<OrderDto>();
	/**
	 * Order picked by the last collectListener call; each SubmitTask copies it when it is created.
	 */
	private OrderDto myOrderDto;

	private SwipeRefreshLayout mSwipeLayout;

	TextView titleView;
	TextView orderStatusView;
	TextView statusMessageView;
	TextView nameView;
	TextView phoneView;
	TextView timeView;
	TextView areaView;
	TextView addressView;
	ImageView statusIconView;
	ImageView deleteView;
	Button positiveButton;
	Button negativeButton;

	private CollectDao collectDao;
	private ImageView manageBgIv;
	/**
	 * Position of the order being submitted; SubmitTask resets it to -1 when that order is no
	 * longer in the list.
	 */
	private int currentIndex = 0;
	/**
	 * Guards onResume so the server request runs only on the first resume; later loads come from a
	 * swipe or reflishListener.
	 */
	private boolean hasSetUp = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.collect_orders, container, false);
		context = getActivity();
		// One database handle per view, shared by both tasks and the DAOs until onDestroy closes
		// it.
		db = DBUtil.getDB(context, true);
		dao = new GetgoodDao();
		collectDao = new CollectDao();
		setUpView(v);
		registBoardcast();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		if (!hasSetUp) {
			hasSetUp = true;
			setUp(getActivity());
		}
		super.onResume();
	}

	public void setUp(Context con) {
		// The courier id comes from SpUtil's stored courier info and is the only parameter of the
		// order request.
		getOrderList(SpUtil.getCourierInfo(con).courierId);
	}

	private void setUpView(View v) {
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.common_green, R.color.common_jalreto, R.color.orange,
				R.color.red);

		mListView = (ListView) v.findViewById(R.id.lv_coolect_order);

		// dialog
		mProgressDialog = ViewCreater.createLoadingDialog(getActivity(), R.string.order_submit_loading);
		mDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order, null);
		titleView = (TextView) mDialogView.findViewById(R.id.order_dialog_title);
		orderStatusView = (TextView) mDialogView.findViewById(R.id.order_dialog_status);
		nameView = (TextView) mDialogView.findViewById(R.id.order_dialog_name);
		phoneView = (TextView) mDialogView.findViewById(R.id.order_dialog_phone);
		timeView = (TextView) mDialogView.findViewById(R.id.order_dialog_time);
		areaView = (TextView) mDialogView.findViewById(R.id.order_dialog_area);
		addressView = (TextView) mDialogView.findViewById(R.id.order_dialog_address);
		deleteView = (ImageView) mDialogView.findViewById(R.id.order_dialog_delete);
		positiveButton = (Button) mDialogView.findViewById(R.id.order_dialog_positive);
		negativeButton = (Button) mDialogView.findViewById(R.id.order_dialog_negative);

		manageBgIv = (ImageView) v.findViewById(R.id.iv_manage_bg);
		// The handler is created here so it exists before setMyOrders passes it to the adapter.
		setMainHandle(new MainHandler());

		// only couriers of type 1 see the order list
		if (1 != SpUtil.getCourierInfo(getActivity()).type) {
			// Other courier types get a background image, a hidden list and swipe refresh turned
			// off, though the first resume still requests and stores orders.
			manageBgIv.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mSwipeLayout.setEnabled(false);
		}
	}

	/** 根据国际编号获取对应的国家 */
	public String setSend(String item) {
		// Looks the tag up as an international code; the result decides whether RequestTask falls
		// back to setSendCn.
		String result = dao.queryCountryName(context, db, item);
		return result;
	}

	/** 根据行政区号获取对应的城市或县 */
	public String setSendCn(String item) {
		String result = "";
		// A non-numeric code returns "". Results 0 and 1
		// both resolve to a province name, 2 to a city, and any other value returns "".
		int code;
		// Integer.valueOf also throws on an empty string or surrounding spaces, so those tags give
		// "" too.
		try {
			code = Integer.valueOf(item);
		} catch (NumberFormatException e) {
			return result;
		}
		switch (ProductsBiz.isProvince(code)) {
		case 0:
			result = dao.queryProvinceName(context, db, item);
			break;
		case 1:
			result = dao.queryProvinceName(context, db, item);
			break;
		case 2:
			result = dao.queryCityName(context, db, item);
			break;
		}
		return result;
	}

	public void registBoardcast() {
		// The filter and receiver are built once, so a second call neither duplicates the receiver
		// nor registers it twice.
		if (mFilter == null) {
			mFilter = new IntentFilter("com.jalreto.zto.collect");
		}
		if (mReceiver == null) {
			mReceiver = new GoodsBroadcastReceiver(this);
			getActivity().registerReceiver(mReceiver, mFilter);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getOrderList(String courierId) {
		// executeOnExecutor runs the task on the shared pool instead of queueing it behind other
		// AsyncTasks; it does not exist before API 11, so older devices use execute.
		if (Build.VERSION.SDK_INT >= 11) {
			new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courierId);
		} else {
			new RequestTask().execute(courierId);
		}
	}

	public ArrayList<OrderDto> initList() {
		ArrayList<OrderDto> arr = new ArrayList<OrderDto>();
		// Rows come from the local table, so the list shows what RequestTask stored plus anything
		// still in it from earlier.
		Cursor c = collectDao.queryCollect(db);

		long now = System.currentTimeMillis();
		// Expired orders are deleted from the table while the cursor is still being walked.
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				String info = c.getString(2); // 在数据库里建立字段需要改动此值
				OrderDto order = (OrderDto) JsonParser.json2Object(info,
						new TypeToken<OrderDto>() {
						}.getType());
				// orders older than 15 minutes are dropped
				if (now - order.orderTime > 15 * 60 * 1000) {
					collectDao.delete(order, db);
				} else {
					arr.add(order);
				}
			}
		}
		c.close();
		return arr;
	}

	@Override
	public void onDestroy() {
		// Closing here makes db.isOpen() false for a RequestTask that finishes later.
		DBUtil.closeDB(db);
		super.onDestroy();
		// The receiver is unregistered from the activity it was registered on, after
		// super.onDestroy.
		getActivity().unregisterReceiver(mReceiver);
	}

	/** 提交单件商品之后更新UI */
	public void reflishFromSum() {
		// This relies on currentIndex having been set by SubmitTask for the submitted order. It
		// removes that order from the table and from the shown list.
		if (currentIndex < 0) {
			return;
		}
		// The row is deleted before the list entry, because delete needs the OrderDto at
		// currentIndex.
		collectDao.delete(mOrders.get(currentIndex), db);
		mOrders.remove(currentIndex);
		mAdapter.notifyDataSetChanged();
	}

	private int indexOfOrder(String orderId) {
		for (int i = 0; i < mOrders.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so a null id matches the first order
			// with a null id.
			if (TextUtils.equals(orderId, mOrders.get(i).getOrderId())) {
				return i;
			}
		}
		return -1;
	}

	/** 修改状态 */
	public static void changeprogress(int status) {
		// The message goes to GetgoodFragment's handler, not this fragment's MainHandler; if that
		// handler is null the status is silently dropped.
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (GetgoodFragment.getMainHandle() != null) {
			GetgoodFragment.getMainHandle().sendMessage(msg);
		}
	}

	public void showLengthToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_dialog_positive:
			// Both dialog buttons only dismiss the alert dialog; neither changes any order.
			mAlertDialog.dismiss();
			break;
		case R.id.order_dialog_negative:
			mAlertDialog.dismiss();
			break;
		}
	}

	public void setMyOrders() {
		// The list is emptied and refilled in place, keeping the same instance that indexes and
		// the adapter refer to.
		mOrders.clear();
		mOrders.addAll(initList());
		Log.i(TAG, "订单大小" + mOrders.size());
		// A new adapter is built on each reload, carrying this fragment's handler and this
		// fragment as the collect listener.
		mAdapter = new CollectOrderAdapter(mOrders, getActivity(), mainHandle, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// Pull to refresh repeats the server request; the spinner is stopped in
		// RequestTask.onPostExecute whether or not data arrived.
		setUp(getActivity());
	}

	/** 请求网络数据 */
	class RequestTask extends AsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Log.i(TAG, "request");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("courierId", params[0]));
			// The post runs on the background thread; its raw reply goes straight to Gson.
			String result = JalretoHttpClient.getInstance().post(ConstantUrl.getOrders, nameValuePairs);
			Gson gson = new Gson();
			OrdersDto ordersDto = null;
			// A reply Gson cannot parse leaves ordersDto null, which onPostExecute treats as a
			// failed request.
			try {
				ordersDto = gson.fromJson(result, OrdersDto.class);
			} catch (Exception e) {
				Log.i(TAG, "推送活动消息或者新闻json解析失败" + result);
			}
			return ordersDto;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				ArrayList<OrderDto> requestOrders = new ArrayList<OrderDto>();
				OrdersDto orders = (OrdersDto) result;
				for (OrderDto order : orders.getResultText()) {
					List<String> arr;
					// If splitting the tag throws, the order is treated as having the single tag
					// "0".
					try {
						arr = MyUtils.stringToList(order.getTag(), ",");
					} catch (Exception e) {
						showLengthToast("数据出错");
						arr = new ArrayList<String>();
						arr.add("0");
					}
					// Only a single-code tag gets a place name; for a tag with several codes,
					// tagType and tagText keep their values from the server reply.
					if (1 == arr.size()) {
						String inter = setSend(order.getTag());
						order.tagType = 0;
						// Example: a tag with no country match is retried as a region code, so
						// tagType 1 means the name came from the province or city lookup.
						if (MyUtils.isNull(inter)) {
							inter = setSendCn(order.getTag());
							order.tagType = 1;
						}
						order.tagText = inter;
					}
					// Every order is kept, whether or not a place name was found.
					requestOrders.add(order);
				}
				// The table may already be closed by onDestroy when the request returns. In that
				// case nothing is stored and the list is not reloaded.
				if (null != db && db.isOpen()) {
					// Orders are written to the table first and the list is rebuilt from it, so
					// expiry filtering in initList also applies to fresh server data.
					collectDao.insertOrReplace(db, requestOrders);
					setMyOrders();
				}
			} else {
				Log.i(TAG, "get data error");
			}
			// Runs on both success and failure so the swipe spinner never stays on.
			mSwipeLayout.setRefreshing(false);
		}
	}

	public class MainHandler extends android.os.Handler {
		public MainHandler() {
		}

		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only status 1 reloads the list, and only while the fragment is attached, since
			// setMyOrders needs getActivity().
			if (msg.getData().getInt("status") == 1) {
				if (getActivity() != null) {
					setMyOrders();
				}
			}
		}
	}

	public MainHandler getMainHandle() {
		return mainHandle;
	}

	public void setMainHandle(MainHandler mainHandle) {
		this.mainHandle = mainHandle;
	}

	/**
	 * Set once in setUpView and read by setMyOrders when it builds each adapter.
	 */
	private MainHandler mainHandle;

	@Override
	@SuppressLint("NewApi")
	public void collectListener(int position) {
		// Both fields must be set before SubmitTask is constructed, because the task copies
		// myOrderDto in its field initializer.
		currentIndex = position;
		myOrderDto = mOrders.get(position);
		if (Build.VERSION.SDK_INT >= 11) {
			// Same executor choice as getOrderList, so a submit does not wait behind a running
			// order request.
			new SubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myOrderDto.getOrderId());
		} else {
			new SubmitTask().execute(myOrderDto.getOrderId());
		}
		// The progress dialog is shown after the task starts and is cancelled first thing in
		// onPostExecute.
		mProgressDialog.show();
	}

	class SubmitTask extends AsyncTask<String, String, Object> {
		/**
		 * Copied at construction so a later click on another order cannot change which order this
		 * task reports on.
		 */
		private final OrderDto order = myOrderDto;

		@Override
		protected Object doInBackground(String... params) {
			User courier = SpUtil.getCourierInfo(getActivity());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("orderId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("courierId", courier.courierId));
			String result = JalretoHttpClient.getInstance().post(ConstantUrl.submitOrders, nameValuePairs);
			Gson gson = new Gson();
			OrderResultDto orderResult = null;
			try {
				orderResult = gson.fromJson(result, OrderResultDto.class);
			} catch (Exception e) {
				Log.i(TAG, "submit json parse failed" + result);
			}
			return orderResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			mProgressDialog.cancel();
			// The index is looked up again by order id because a refresh may have reloaded the
			// list while the task ran; -1 makes reflishFromSum do nothing.
			currentIndex = indexOfOrder(order.getOrderId());
			if (result == null) {
				showLengthToast(getString(R.string.order_submit_error));
			} else {
				OrderResultDto orderResult = (OrderResultDto) result;
				// A result of "error" shows the failure toast but still removes the order from the
				// table and list.
				if (!TextUtils.isEmpty(orderResult.getResult()) && "error".equals(orderResult.getResult())) {
					showLengthToast(getString(R.string.order_submit_error));
					reflishFromSum();
				} else {
					OrderDto orderDto = order;
					String statusValue = String.format(getString(R.string.order_submit_success),
							"" + orderDto.count);
					showLengthToast(statusValue);
					reflishFromSum();
					// Success also notifies GetgoodFragment through its handler with status 1.
					changeprogress(1);
				}
			}
		}
	}

	@Override
	public void changeListener(long orderId) {
	}

	@Override
	public void reFinishListener() {
	}

	@Override
	public void reflishListener() {
		// Reloads from the server in the same way as a swipe refresh.
		setUp(getActivity());

	}

	public void setTagShow() {
	}
}
