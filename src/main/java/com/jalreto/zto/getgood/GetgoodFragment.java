/*
 * Shows a courier's pickup orders for one chosen date in two lists, unfinished and finished,
 * filled from a local SQLite database and refreshed from the server. onCreateView opens the
 * database, binds the views and calls initData, which restores the saved date, builds both
 * adapters and then either asks the server for fresh data or loads straight from the database.
 * Server replies and order-detail results arrive on mHandler, which reloads arr and arr1 through
 * initOrders and initFinishOrders; onResume reloads them as well. The unfinished list shows
 * showArr, a filtered and sorted copy of arr shared with its adapter, driven by popup choices in
 * handleMessage and by the saved sort type. Only couriers whose user type is 1 get click
 * listeners; the others see a background image in place of the list.
 */
package com.jalreto.zto.getgood;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.ConfirmPayActivity;
import com.jalreto.zto.activitys.OrderDetail;
import com.jalreto.zto.activitys.OrderFinishActivity;
import com.jalreto.zto.adapter.GoodFinishAdapter;
import com.jalreto.zto.adapter.GoodNofinishAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.order.OrderDetailEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.management.staffmanage.ui.TestActivity;
import com.jalreto.zto.map.MyMapActivity;
import com.jalreto.zto.util.CalculationTime;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GetgoodFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, Handler.Callback {

	private static final String TAG = "GetgoodFragment";

	/**
	 * Static, so other code can reach it through getMainHandle; onCreateView replaces it with a
	 * new MainHandler each time the view is built.
	 */
	private static MainHandler mainHandle;

	/**
	 * Compared with the type argument of dateFromDatebase to choose between the two database
	 * queries.
	 */
	private static final String NOFINISHORDER = "1";// 1是未取件；2是已经取件

	/**
	 * These four values are stored in sortType and saved through SpUtil. 0 and 1 also equal the
	 * positions of the two entries in datas, so handleMessage can pass a popup index straight to
	 * setSortType.
	 */
	public static final int TIME_FIRST = 0;// 按时间从前往后排序 升序

	public static final int TIME_LAST = 1;// 按时间从后往前排序 降序

	public static final int DIS_FAR = 2;// 按距离从远到近排序
	public static final int DIS_CLOSE = 3;// 按距离从近到远排序

	/**
	 * Static context set in onCreateView before initData runs; saveFromDate, requestOrderDetail
	 * and the handler toasts all read it, so it must be set first.
	 */
	private static Context con;

	private GetgoodDao dao = new GetgoodDao();

	public Dialog loaddialog;// 加载框

	private SwipeRefreshLayout mSwipeLayout; // 下拉刷新控件

	private User user;

	private ListView lv_nofinish;

	private ListView lv_finish;

	private ImageView manageBgIv;

	private LinearLayout ll_date;// 选择日期
	private LinearLayout ll_finish; // 已取件菜单
	private LinearLayout ll_nofinish; // 未取件菜单
	private LinearLayout ll_map; // 地图显示

	private RelativeLayout timeSchedulingRl; // 时间调度

	private TextView timeSchedulingTv;

	private RelativeLayout orderTypeRl; // 全部取件

	private TextView orderTypeTv;

	private TextView tv_nofinishsize; // 未取件数量

	private TextView tv_finishsize; // 已完成数量

	private TextView nofinishSizeTv;// 未取件文字

	private TextView finishSizeTv;// 已完成文字

	private ImageView nofinishSizeIv;

	private ImageView finishSizeIv;

	private TextView tv_date; // 日期

	private GoodNofinishAdapter adapter;

	private GoodFinishAdapter finishAdapter;

	private Handler ppHandler;

	private PopupWindow ppWd;

	/**
	 * Opened in onCreateView and closed in onDestroy; the same handle is passed to the unfinished
	 * adapter and to GetgoodBiz.
	 */
	private SQLiteDatabase db;

	private ArrayList<String> datas; // pop数组

	private ArrayList<String> TypeDatas; // 订单类型数组

	/**
	 * arr is the full unfinished list for the shown date, while showArr is what the list displays.
	 * The adapter holds showArr itself, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Order> arr; // 未取件订单集合

	private ArrayList<Order> arr1; // 已取件集合

	private ArrayList<Order> showArr;// 选择不同的状态，展示的集合

	private String courierId; // 员工id

	private TextView distanceSortTv; // 按距离排序
	/**
	 * -1 means no sort has been chosen yet.
	 */
	private int sortType = -1;

	/**
	 * True when the date is strictly before the cutoff of today's start minus 72 hours. For
	 * example, if today began at midnight, a date four days back is older, and a date exactly
	 * three days back equals the cutoff and is not.
	 */
	public boolean isOldDate(String date) {

		long dateLong = DateParser.StringToDate(date);

		long nowLong = System.currentTimeMillis();

		nowLong = CalculationTime.todayBeginTime(nowLong) - 72 * 60 * 60 * 1000;

		if (dateLong < nowLong) {

			return true;

		}
		return false;

	}

	/**
	 * Picks the request date: the saved one if present and not older than the cutoff, otherwise
	 * today. It saves the result back, so a stale date is overwritten once.
	 */
	public String saveFromDate() {

		String now = SpUtil.getRequestDate(con);

		if (MyUtils.isNull(now)) {

			now = DateParser.dateToString(System.currentTimeMillis());

		} else {

			if (isOldDate(now)) {

				now = DateParser.dateToString(System.currentTimeMillis());

			}
		}

		SpUtil.saveRequestDate(con, now);

		return now;

	}

	/**
	 * Rebuilds arr from the database for the date in tv_date, drops status-70 orders, fills in
	 * distances and copies everything into showArr before sorting.
	 */
	public void initOrders() {

		arr = new ArrayList<Order>();

		GetgoodBiz biz = new GetgoodBiz();

		// 从数据库
		arr = biz.initOrders(arr, dao, db, tv_date.getText().toString());

		int size = arr.size();

		for (int i = 0; i < size; i++) {

			// Status-70 orders are marked in the database and removed from the list. After a
			// removal, i and size both step back so the next element, which shifted into slot i,
			// is still checked; with [a(70), b], a is removed, i returns to 0 and b is examined.
			if (arr.get(i).status == 70) {

				GetgoodBiz
						.modifyDateBase(db, "" + arr.get(i).orderId);

				arr.remove(i);

				i--;

				size--;

			}

		}

		// Distances must be set before the sort below, because the distance comparators read
		// order.distance.
		setDistance();

		if (showArr == null) {

			showArr = new ArrayList<Order>();

		} else {

			showArr.clear();

		}

		showArr.addAll(arr);

		// Reapplies the saved sort each reload. setSortType ends by refreshing the adapter itself,
		// so only the unsorted branch refreshes it here.
		int sort = SpUtil.getSortType(getActivity());

		if (-1 != sort) {

			setSortType(sort);

		} else {

			adapter.setArr(showArr);

			adapter.notifyDataSetChanged();

		}

		tv_nofinishsize.setText(arr.size() + "");

	}

	/**
	 * Loads finished orders and keeps those whose collectTime falls on the same day as the date
	 * shown in tv_date.
	 */
	public void initFinishOrders() {

		arr1 = new ArrayList<Order>();

		Cursor c = dao.queryFinish(db);

		if (c.getCount() != 0) {

			for (int i = 0; i < c.getCount(); i++) {

				c.moveToPosition(i);

				// The order JSON sits in column 1 of this query's cursor, unlike column 2 in
				// dateFromDatebase.
				String info = c.getString(1); // 取出bean数据字段里的内容，然后转化成订单

				Order order = (Order) JsonParser.json2Object(info,
						new TypeToken<Order>() {
						}.getType());

				if (order != null) {

					long time = DateParser.StringToDate(tv_date.getText()
							.toString());

					// Orders without a collectTime are never shown in the finished list.
					if (order.collectTime != null) {

						boolean bo = CalculationTime.equalday(time,
								Long.valueOf(order.collectTime));

						if (bo) {

							arr1.add(order);

						}
					}
				}
			}
		}

		if (c != null) {

			c.close();

		}

		finishAdapter.setArr(arr1);

		finishAdapter.notifyDataSetChanged();

		tv_finishsize.setText(arr1.size() + "");

	}

	/**
	 * loading页
	 */
	public void showLoading() {

		if (loaddialog != null) {

			if (!loaddialog.isShowing()) {

				loaddialog.show();

			}
		}
	}

	public void hideLoading() {

		if (loaddialog != null) {

			if (loaddialog.isShowing()) {

				loaddialog.cancel();

			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		setDatas();
		setTypeDatas();

		// This local context shadows the static con; the static one is still the field read by
		// saveFromDate below.
		Context con = getActivity();

		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");

		// 获取员工信息
		user = SpUtil.getCourierInfo(con);

		if (user != null) {

			courierId = user.courierId;

		}

		String now = saveFromDate();

		tv_date.setText(now);

		arr = new ArrayList<Order>();

		showArr = new ArrayList<Order>(); // 展示操作

		// The adapter gets the showArr list itself, so later in-place changes to showArr show up
		// after notifyDataSetChanged.
		adapter = new GoodNofinishAdapter(showArr, con, db);

		lv_nofinish.setAdapter(adapter);

		arr1 = new ArrayList<Order>();

		// 获取已取件的集合
		if (getActivity() != null) {

			finishAdapter = new GoodFinishAdapter(arr1, getActivity());

		}

		lv_finish.setAdapter(finishAdapter);

		// The refresh flag is cleared before fetching, so the server fetch happens only once per
		// flag set; otherwise the lists come from the database.
		if (SpUtil.getIsReflish(getActivity())) {

			SpUtil.setIsReflish(getActivity(), false);

			freshOrderList();

		} else {

			initOrders(); // 初始化未完成订单数

			initFinishOrders(); // 初始完成订单数

		}

		// Non-type-1 users see the background image, and pull-to-refresh is turned off for them.
		if (1 != user.type) {

			manageBgIv.setVisibility(View.VISIBLE);

			lv_nofinish.setVisibility(View.GONE);

			mSwipeLayout.setEnabled(false);

		}

	}

	/**
	 * Fills the given list with orders from one of two queries, keeping only those whose orderTime
	 * is on the date shown in tv_date, and returns that same list.
	 */
	public ArrayList<Order> dateFromDatebase(String type, ArrayList<Order> arr) {

		GetgoodDao dao = new GetgoodDao();

		Cursor c;

		if (NOFINISHORDER.equals(type)) {

			c = dao.queryFinishOrderAll(db, System.currentTimeMillis());

		} else {

			c = dao.queryAll(db);

		}

		if (c != null) {

			if (c.getCount() != 0) {

				for (int i = 0; i < c.getCount(); i++) {

					c.moveToPosition(i);

					String info = c.getString(2); // 取出bean数据字段里的内容，然后转化成订单

					Order order = (Order) JsonParser.json2Object(info,
							new TypeToken<Order>() {
							}.getType());

					long time = DateParser.StringToDate(tv_date.getText()
							.toString());

					boolean bo = CalculationTime.equalday(time, Long
							.valueOf(order.orderTime));

					if (bo) {

						arr.add(order);

					}
				}
			}

			if (c != null) {

				c.close();
			}
		}
		return arr;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Closes the database opened in onCreateView.
		DBUtil.closeDB(db);
	}

	/**
	 * 计算并设置每个订单的距离
	 */
	public void setDistance() {

		// Parses each order's latitude and longitude strings and stores the computed distance on
		// the order, where the comparators later read it.
		int size = arr.size();

		for (int i = 0; i < size; i++) {

			double distance = MyUtils.calcuateDistance(getActivity(),
					Double.valueOf(arr.get(i).latitude),
					Double.valueOf(arr.get(i).longitude));

			arr.get(i).distance = distance;
		}

	}

	/**
	 * 按距离排序
	 * 
	 * @param type
	 *            0是远到近，其他是近到远
	 */
	public void setDistanceList(int type) {

		// An empty showArr is left as it is, and the adapter is not refreshed.
		if (showArr.size() != 0) {

			// Descending by distance, so farthest first; used for type 0, which DIS_FAR passes.
			Comparator comp = new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					int flag = 0;
					Order p1 = (Order) arg0;
					Order p2 = (Order) arg1;
					double date1 = p1.distance;
					double date2 = p2.distance;
					if (date1 > date2) {
						flag = -1;

					} else if (date1 == date2) {

					} else if (date1 < date2) {
						flag = 1;
					}
					return flag;
				}
			};

			// Ascending by distance, so nearest first.
			Comparator comp1 = new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					int flag = 0;
					Order p1 = (Order) arg0;
					Order p2 = (Order) arg1;
					double date1 = p1.distance;
					double date2 = p2.distance;
					if (date1 < date2) {
						flag = -1;

					} else if (date1 == date2) {

					} else if (date1 > date2) {
						flag = 1;

					}
					return flag;
				}
			};

			if (type == 0) {

				Collections.sort(showArr, comp);

			} else {

				Collections.sort(showArr, comp1);

			}

			adapter.setArr(showArr);

			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * 时间从前到后，从后到前
	 * 
	 * @param type
	 *            0是从前到后，其他是从后到前
	 */
	public void timeList(int type) {

		if (showArr.size() != 0) {

			Comparator comp = new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					int flag = 0;
					Order p1 = (Order) arg0;
					Order p2 = (Order) arg1;
					// collectTime is parsed as a long, so the comparison is numeric rather than by
					// string.
					long date1 = Long.parseLong(p1.collectTime);
					long date2 = Long.parseLong(p2.collectTime);
					if (date1 > date2) {
						flag = -1;

					} else if (date1 == date2) {

					} else if (date1 < date2) {
						flag = 1;
					}
					return flag;
				}
			};

			Comparator comp1 = new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					int flag = 0;
					Order p1 = (Order) arg0;
					Order p2 = (Order) arg1;
					long date1 = Long.parseLong(p1.collectTime);
					long date2 = Long.parseLong(p2.collectTime);
					if (date1 < date2) {
						flag = -1;

					} else if (date1 == date2) {

					} else if (date1 > date2) {
						flag = 1;

					}
					return flag;
				}
			};

			// Type 0 uses the ascending comparator, giving earliest first; any other value gives
			// latest first.
			if (type == 0) {

				Collections.sort(showArr, comp1);

			} else {
				Collections.sort(showArr, comp);
			}

			adapter.setArr(showArr);

			adapter.notifyDataSetChanged();

		}

	}

	private void initListener() {

		// Listeners are attached only for user type 1, so other users' taps do nothing.
		if (1 == user.type) {

			ll_date.setOnClickListener(this);
			ll_finish.setOnClickListener(this);
			ll_map.setOnClickListener(this);
			ll_nofinish.setOnClickListener(this);

			distanceSortTv.setOnClickListener(this);
			timeSchedulingRl.setOnClickListener(this);
			orderTypeRl.setOnClickListener(this);

			lv_nofinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					// The position indexes showArr, which is what the adapter shows, rather than
					// arr.
					Order order = showArr.get(position);

					if (!TextUtils.isEmpty(order.orderId)) {

						requestOrderDetail(order.orderId);

						// Kept so the mHandler cases 185 and 186 know which order the reply
						// concerns.
						selectOrderId = order.orderId;

						selectOrder = order;

					}

				}
			});

		}
	}

	private String selectOrderId;

	private Order selectOrder;

	/**
	 * 获取订单详情
	 * 
	 * @param orderId
	 */
	public void requestOrderDetail(String orderId) {

		// The loading dialog stays up until mHandler handles the reply and calls hideLoading or
		// dismisses it.
		showLoading();

		User user = SpUtil.getCourierInfo(con);

		HashMap<String, String> hs = new HashMap<String, String>();

		hs.put("courierId", user.courierId);
		hs.put("orderId", orderId);

		GetgoodBiz.getOrderDetail(hs, mHandler);

	}

	private void initView(View v) {

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.common_green,
				R.color.common_jalreto, R.color.orange, R.color.red);

		ll_date = (LinearLayout) v.findViewById(R.id.ll_date);

		ll_map = (LinearLayout) v.findViewById(R.id.ll_map);

		ll_nofinish = (LinearLayout) v.findViewById(R.id.ll_nofinish);// 未取件

		ll_finish = (LinearLayout) v.findViewById(R.id.ll_finish); // 已经完成

		tv_date = (TextView) v.findViewById(R.id.tv_date); // 日期

		tv_finishsize = (TextView) v.findViewById(R.id.tv_getgood_finishsize); // 已完成数量

		tv_nofinishsize = (TextView) v
				.findViewById(R.id.tv_getgood_nofinishsize); // 未完成数量

		nofinishSizeTv = (TextView) v
				.findViewById(R.id.tv_getgood_nofinishsize_txt);

		finishSizeTv = (TextView) v.findViewById(R.id.tv_getgood_finishsize_txt);

		nofinishSizeIv = (ImageView) v
				.findViewById(R.id.iv_getgood_nofinishsize_line);

		finishSizeIv = (ImageView) v.findViewById(R.id.iv_getgood_finishsize_line);

		lv_nofinish = (ListView) v.findViewById(R.id.lv_nofinish); // 未取件列表

		lv_finish = (ListView) v.findViewById(R.id.lv_finish); // 已经完成列表

		timeSchedulingRl = (RelativeLayout) v.findViewById(R.id.rl_time_scheduling);

		timeSchedulingTv = (TextView) v.findViewById(R.id.tv_time_scheduling);

		orderTypeRl = (RelativeLayout) v.findViewById(R.id.rl_order_type);

		orderTypeTv = (TextView) v.findViewById(R.id.tv_order_type);

		distanceSortTv = (TextView) v.findViewById(R.id.tv_distance_sort);

		manageBgIv = (ImageView) v.findViewById(R.id.iv_manage_bg);

		// Starts on the unfinished tab; these colours and lines match the ll_nofinish branch in
		// onClick.
		nofinishSizeTv.setTextColor(getResources().getColor(R.color.common_green));

		finishSizeTv.setTextColor(getResources().getColor(R.color.greyblack));

		nofinishSizeIv.setVisibility(View.VISIBLE);
		finishSizeIv.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

		// This instance is used only to build the popups below.
		TestActivity activity = new TestActivity();

		switch (v.getId()) {

		case R.id.ll_map: // 地图

			Intent intent = new Intent(getActivity(), MyMapActivity.class);

			intent.putExtra("date", tv_date.getText().toString());

			startActivity(intent);
			break;

		case R.id.ll_date: // 日期

			try {
				ViewCreater vc = new ViewCreater();

				ViewCreater.showDatePicker(getActivity(), tv_date);

				// After a date is picked, the order list is fetched again for the new tv_date
				// value, and the loading dialog is shown until mHandler dismisses it.
				vc.setDialogListen(new ViewCreater.StateOnclick() {

					@Override
					public void setTimeListener(int flag, String str) {

					}

					@Override
					public void setStateOnclick(int state) {

						freshOrderList(); // 刷新

						loaddialog.show();

					}
				});

			} catch (ParseException e) {
				LogUtil.e(TAG, e, e.getMessage());
			}
			break;

		case R.id.ll_nofinish: // 未取件

			// Switching tabs only changes visibility and styling; neither list is reloaded.
			lv_nofinish.setVisibility(View.VISIBLE);

			lv_finish.setVisibility(View.INVISIBLE);

			tv_finishsize.setBackgroundResource(R.drawable.readed_gb);

			tv_nofinishsize.setBackgroundResource(R.drawable.unread_bg);

			nofinishSizeTv.setTextColor(getResources().getColor(R.color.common_green));

			finishSizeTv.setTextColor(getResources().getColor(R.color.greyblack));

			nofinishSizeIv.setVisibility(View.VISIBLE);
			finishSizeIv.setVisibility(View.GONE);

			break;

		case R.id.ll_finish: // 已完成
			lv_nofinish.setVisibility(View.INVISIBLE);

			lv_finish.setVisibility(View.VISIBLE);

			tv_finishsize.setBackgroundResource(R.drawable.unread_bg);

			tv_nofinishsize.setBackgroundResource(R.drawable.readed_gb);

			finishSizeTv
					.setTextColor(getResources().getColor(R.color.common_green));

			nofinishSizeTv
					.setTextColor(getResources().getColor(R.color.greyblack));

			nofinishSizeIv.setVisibility(View.GONE);
			finishSizeIv.setVisibility(View.VISIBLE);

			break;

		case R.id.rl_time_scheduling:// 按时间排序了

			// The final argument 1 marks the popup as the time popup; handleMessage reads it back
			// as type.
			ppWd = activity.initPopuWindow1(con, datas,
					timeSchedulingRl.getWidth() + 1, ppHandler, 1);

			ppWd.showAsDropDown(timeSchedulingRl, 0, 0);

			timeSchedulingRl.setSelected(true);

			distanceSortTv.setSelected(false);

			break;

		case R.id.tv_distance_sort:

			// Each tap alternates the sort: any state other than DIS_FAR becomes DIS_FAR, and
			// DIS_FAR becomes DIS_CLOSE.
			if (sortType != DIS_FAR) {

				sortType = DIS_FAR;

				setSortType(DIS_FAR);


			} else {

				sortType = DIS_CLOSE;

				setSortType(DIS_CLOSE);


			}
			break;

		case R.id.rl_order_type:

			// Tag 2 marks the order-type popup, which handleMessage sends to setStatusList.
			ppWd = activity.initPopuWindow1(con, TypeDatas,
					orderTypeRl.getWidth() + 1, ppHandler, 2);

			ppWd.showAsDropDown(orderTypeRl, 0, 0);

			break;

		}
	}

	/**
	 * 存储时间排序的标识
	 * 
	 * @param sortType
	 */
	public void saveSortType(int sortType) {

		// Persisted so initOrders can reapply the same sort on the next load.
		SpUtil.setSortType(getActivity(), sortType);

	}

	/**
	 * 放入时间数据
	 */
	public void setDatas() {

		// The order must match TIME_FIRST and TIME_LAST, because the selected index is used as the
		// sort type.
		datas = new ArrayList<String>();

		datas.add("按时间从前往后");

		datas.add("按时间从后往前");

	}

	/**
	 * 放入订单类型状态
	 */
	public void setTypeDatas() {

		// Positions 0 to 3 match the cases in setStatusList.
		TypeDatas = new ArrayList<String>();

		TypeDatas.add("全部取件");

		TypeDatas.add("待取件");

		TypeDatas.add("绑定中");

		TypeDatas.add("待支付");

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Any reply stops the pull-to-refresh spinner.
			mSwipeLayout.setRefreshing(false);// 关掉刷新框

			switch (msg.what) {

			// The server data has been stored in the database by this point, so both lists are
			// reloaded from it.
			case 141: // 获取网络数据刷新列表

				// 从数据库中取未完成订单
				initOrders();

				// 从数据库中取已完成的订单
				initFinishOrders();

				break;

			case 155: // 确认支付方式成功
				if (loaddialog.isShowing()) {
					loaddialog.dismiss();
				}
				Toast.makeText(con, "确认支付方式成功", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(con, ConfirmPayActivity.class);
				con.startActivity(intent1);
				break;

			case 156: // 确认支付方式失败
				if (loaddialog.isShowing()) {
					loaddialog.dismiss();
				}
				Toast.makeText(con, "确认支付方式失败", Toast.LENGTH_SHORT).show();

				break;

			case 1000:// 连接超时等问题
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;

			case 185: // 获取订单详情成功

				hideLoading();

				String result = (String) msg.obj;

				OrderDetailEntity detail = (OrderDetailEntity) JsonParser
						.json2Object(result, new TypeToken<OrderDetailEntity>() {
						}.getType());

				// A completed order is marked in the database, both lists are reloaded, and the
				// finish screen opens in place of the detail screen.
				if (70 == detail.status) { // 订单已完成

					GetgoodBiz
							.modifyDateBase(db, selectOrderId);

					Toast.makeText(con, selectOrder.addressDetail + "的订单已经支付完成。", 1000).show();

					// 刷新列表
					initOrders();
					initFinishOrders();

					Intent intent = new Intent(con, OrderFinishActivity.class);

					intent.putExtra("id", selectOrder.orderId);

					startActivity(intent);

					// Returning skips the dialog dismissal at the end; hideLoading has already run
					// above.
					return;

				} else {

					Intent intent = new Intent(con, OrderDetail.class);

					intent.putExtra("result", JsonParser.object2Json(detail));

					startActivity(intent);

				}

				break;

			case 186: // 获取订单详情失败

				// The failure reply carries an integer error code in msg.obj.
				int code = (Integer) msg.obj;

				// The cancelled order is deleted locally and only the unfinished list is reloaded.
				if (100106 == code) { // 用户已取消订单

					dao.deleteOrder(selectOrderId,
							db);

					Toast.makeText(con, selectOrder.addressDetail + "的订单用户取消，不用去取件了",
							1000).show();

					// 刷新列表
					initOrders();

				} else {

					Toast.makeText(con, "获取详情失败", 1000).show();

				}

				hideLoading();

				break;

			default:
				break;
			}

			// Closes the dialog for cases that did not close it themselves.
			if (loaddialog.isShowing()) {

				loaddialog.dismiss();

			}

		}
	};

	/**
	 * Requests the orders for the courier and the date shown; GetgoodBiz is given db and mHandler,
	 * and the list reload follows in mHandler case 141.
	 */
	public void freshOrderList() {

		HashMap<String, String> hs = new HashMap<String, String>();

		hs.put("courierId", courierId);
		hs.put("time", String.valueOf(System.currentTimeMillis()));
		hs.put("curDate", tv_date.getText().toString());

		GetgoodBiz.getGoodNofinish(con, hs, mHandler, db);

	}

	/**
	 * Inserts one chat row through ChatProvider and returns the inserted Uri.
	 */
	private Uri addChatMessageToDB(int direction, String JID, String message,
			int delivery_status, long ts, String packetID, int type, String path) {
		ContentValues values = new ContentValues();

		values.put("from_me", direction);
		values.put("jid", JID);
		values.put("message", message);
		values.put("type", type);
		values.put("read", delivery_status);
		values.put("date", ts);
		values.put("pid", packetID);
		values.put("path", path);

		return con.getContentResolver().insert(
				ChatProvider.CONTENT_URI, values);
	}

	/**
	 * Adds the order's remark as a text message (type 0) or, when there is no remark, its voice
	 * value as type 1. An order with both adds only the remark.
	 */
	public void addChat(Order order) {
		User myUser = SpUtil.getCourierInfo(con);

		// im chat

		if (!MyUtils.isNull(order.remark)) {
			addChatMessageToDB(0, order.userUuid + "@" + myUser.im.domain,
					order.remark, 1, System.currentTimeMillis(),
					String.valueOf(System.currentTimeMillis()), 0, "");
		} else if (!MyUtils.isNull(order.voice)) {
			addChatMessageToDB(0, order.userUuid + "@" + myUser.im.domain,
					order.voice, 1, System.currentTimeMillis(),
					String.valueOf(System.currentTimeMillis()), 1, "");
		}
	}

	public static MainHandler getMainHandle() {

		return mainHandle;

	}

	public static void setMainHandle(MainHandler mainHandle) {

		GetgoodFragment.mainHandle = mainHandle;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.getgoodfragment, container, false);

		// The popup handler reports selections back to this fragment's handleMessage.
		ppHandler = new Handler(this);

		initView(v);

		// The database must be open before initData, since the adapter and initOrders use it.
		db = DBUtil.getDB(getActivity(), true);

		dao.deleteOrder(db);

		con = getActivity();

		setMainHandle(new MainHandler());

		user = SpUtil.getCourierInfo(getActivity());

		// initListener reads user.type, so user is loaded just before it.
		initListener();

		initData();

		return v;

	}

	@Override
	public void onResume() {

		// Reloads from the database on every resume, picking up changes made while another screen
		// was open.
		initOrders(); // 从数据库初始化订单列表

		initFinishOrders();

		super.onResume();

	}

	/**
	 * 下拉刷新 触发事件
	 */
	@Override
	public void onRefresh() {

		freshOrderList();

	}

	/**
	 * Clears both sort highlights, records and saves the type, then sorts showArr and highlights
	 * the matching control. An unknown type only clears and saves.
	 */
	public void setSortType(int type) {

		distanceSortTv.setSelected(false);

		timeSchedulingRl.setSelected(false);

		sortType = type;

		saveSortType(sortType);

		switch (type) {

		case TIME_FIRST:

			timeSchedulingTv.setText("按时间从前往后");

			timeSchedulingRl.setSelected(true);

			timeList(type);

			break;

		case TIME_LAST:

			timeSchedulingTv.setText("按时间从后往前");

			timeSchedulingRl.setSelected(true);

			timeList(type);

			break;

		case DIS_FAR: // 距离

			distanceSortTv.setSelected(true);

			setDistanceList(0);

			break;

		case DIS_CLOSE: // 距离

			distanceSortTv.setSelected(true);

			setDistanceList(1);

			break;

		}

		// Scrolls back to the top so the first sorted item is visible.
		lv_nofinish.setSelection(0);

	}

	/**
	 * Handles popup selections sent on ppHandler: message 1 carries the chosen index and the popup
	 * tag in its Bundle.
	 */
	@Override
	public boolean handleMessage(Message message) {

		Bundle data = message.getData();

		switch (message.what) {

		case 1:

			ppWd.dismiss();

			int selIndex = data.getInt("selIndex");

			int type = data.getInt("type");

			// The time popup's index becomes the sort type; any other tag filters by order type.
			if (1 == type) {

				timeSchedulingTv.setText(datas.get(selIndex));

				setSortType(selIndex);

			} else {

				orderTypeTv.setText(TypeDatas.get(selIndex));

				adapter.setArr(setStatusList(selIndex));

				adapter.notifyDataSetChanged();

			}

			break;

		}
		// Returning false lets ppHandler's own handleMessage also run.
		return false;
	}

	/**
	 * 将订单的类型放到集合里
	 * 
	 * @param type
	 *            传入的类型
	 */
	public ArrayList<Order> setStatusList(int type) {

		// Rebuilds showArr from arr for the chosen index: 0 keeps everything, while 1, 2 and 3
		// keep statuses 30, 40 and 60. Any existing sort is lost, because the orders are copied in
		// arr's order.
		showArr.clear();

		switch (type) {

		case 0:

			showArr.addAll(arr);

			break;

		case 1:

			for (Order order : arr) {

				if (30 == order.status) {

					showArr.add(order);

				}

			}

			break;

		case 2:

			for (Order order : arr) {

				if (40 == order.status) {

					showArr.add(order);

				}

			}
			break;

		case 3:

			for (Order order : arr) {

				if (60 == order.status) {

					showArr.add(order);

				}

			}

			break;

		}

		return showArr;

	}

	/**
	 * Lets other code trigger a server refresh by sending a message whose data holds status 1; any
	 * other value is ignored.
	 */
	public class MainHandler extends Handler {

		public MainHandler() {

		}

		public MainHandler(Looper looper) {

			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.getData().getInt("status") == 1) {

				freshOrderList();

			}
		}
	}
}
