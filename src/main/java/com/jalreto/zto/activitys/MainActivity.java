/*
 * Runs the main tabbed screen of a courier app. onCreate loads the stored courier, uploads device
 * info, builds five fragments into a ViewPager, registers two broadcast receivers and prepares a
 * location service intent. Both bottom-button taps and page swipes go through WhatIsSelected, so
 * at most one tab icon shows as selected. Network replies reach mHandler, which stores sign-in
 * results and forwards a status code to the personal-center fragment's handler. quite() logs out
 * by stopping services, clearing IM rows and caches, and then restarting at LoadActivity in a
 * fresh task.
 */
package com.jalreto.zto.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.DeviceInfoDto;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.collect.CollectOrderFragment;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodFragment;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.data.RosterProvider;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.interfaces.MainListener;
import com.jalreto.zto.map.MyMapServer;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.personal.PersionalCenterFragment;
import com.jalreto.zto.products.ui.ProductsMain;
import com.jalreto.zto.service.LocationService;
import com.jalreto.zto.set.SetFragment;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.NetworkUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.CollectPicPopuWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		CollectListener {

	private ImageView moreImgv;// 底部导航
	private ImageView setPirceImgv;// 底部导航
	private ImageView pickupImgv;// 底部导航
	private ImageView mineImgv;// 底部导航
	private ImageView setImgv;// 底部导航
	private static final String TAG = "MainActivity";
	private ViewPager vp;
	private boolean isMainReflish = false;

	private ArrayList<Fragment> arrFragments = new ArrayList<Fragment>();
	/**
	 * Copied from user.privilege in initData. A value of 0 opens tab 2 at start, and any other
	 * value opens tab 3.
	 */
	private int isPrivilege;// 是否有抢单权限

	private SQLiteDatabase db;
	private Intent locationServiceIntent;
	public static final String FLAG_TO_ORDER = "toOrderView";// 切换到自己发的页面
	public static final String FLAG_TO_GOODS = "toGoods";
	public static final String FLAG_TO_NEWS = "toNews";
	public static final String FLAG_TO_PAYMENT = "toPayment";
	/**
	 * Set to the most recently created instance in onCreate. The handler, the toasts, the sign-in
	 * request and quite() all use it as their Context.
	 */
	private static Context con;
	private User user;
	private MyPagerAdapter adapter;
	private CollectOrderFragment collectOrder;
	private GetgoodFragment getgoodFragment;
	private PersionalCenterFragment persionCenterFragment;
	private ProductsMain productsFragment;// 商品fragment
	public static final String SENT_MESSAGE_ACTION = "com.jalreto.zto.collect";// 代收与发件刷新按钮广播
	public static final String PRODUCT_REFLISH_ACTION = "com.jalreto.zto.products";
	public static final String SENT_CLEAR_ACTION = "com.jalreto.zto.Notification";
	public static final String SENT_FINISH_ACTION = "com.jalreto.zto.MainActivity";
	public static final String ACTION_SHOW_POPU = "com.jalreto.zto.show_popu";
	/**
	 * Set true by mHandler on every sign-in reply it handles: success, failure and network error
	 * alike.
	 */
	private static boolean isInitSignIn = false;
	private static final int DIAOLG_TYPE_PRDER = 1;
	private static final int DIAOLG_TYPE_PAYMENT = 2;
	private GoodsBroadcastReceiver mReceiver01;
	private GoodsBroadcastReceiver mReceiver02;
	private IntentFilter mFilter01;
	private IntentFilter mFilter02;
	private ImageView popuImgv;
	private CollectPicPopuWindow menuWindow;
	private int workStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity);
		MainActivity.con = this;
		// Opened here and closed in onDestroy. changeListener writes order status through this
		// handle.
		db = DBUtil.getDB(this, true);
		user = SpUtil.getCourierInfo(MainActivity.con);
		// Flags data for refresh and stores the current time as the request date. quite() later
		// resets that date to an empty string.
		SpUtil.setIsReflish(MainActivity.con, true);
		String now = DateParser.dateToString(System.currentTimeMillis());
		SpUtil.saveRequestDate(MainActivity.con, now);
		uploadDeviceInfo();
		// initView must run first, because initData and initListener dereference vp and the tab
		// icons that it looks up.
		initView();
		initData();
		initListener();
		PreferenceManager.getDefaultSharedPreferences(this)
				.edit()
				.putBoolean("enablePush",
						true).commit();
		// This only builds the intent. onResume, which always follows onCreate, starts the
		// service, so the intent is non-null by then.
		registerLocatioService();
		registBoardcast();// 注册广播
		registShowBoardcast();// 注册弹出框广播
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume. A service that is already running just receives onStartCommand
		// again.
		startLocation();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The two flags are checked in order, so if both are set, tab 2 wins because it is applied
		// last.
		if (intent.getBooleanExtra(FLAG_TO_ORDER, false)) {
			vp.setCurrentItem(1);
			WhatIsSelected(1);
		}
		if (intent.getBooleanExtra(FLAG_TO_GOODS, false)) {
			vp.setCurrentItem(2);
			WhatIsSelected(2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 请求签到
	 */
	public void getSignInRequest() {
		User user = SpUtil.getCourierInfo(MainActivity.con);
		HashMap<String, String> hs = new HashMap<String, String>();
		// The courier's IM node is sent as uuid. The reply is handled by mHandler under codes 167,
		// 168 or 1001.
		hs.put("uuid", user.im.node);
		PersionalCenterBiz.getSignInRequest(hs, mHandler);
	}

	/**
	 * 上报手机信息
	 */
	public void uploadDeviceInfo() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("device", postDeviceInfo());
		MyNetWorkUtil.uploadDeviceInfo(hs, mHandler);
	}

	private void initListener() {
		setImgv.setOnClickListener(this);
		setPirceImgv.setOnClickListener(this);
		pickupImgv.setOnClickListener(this);
		mineImgv.setOnClickListener(this);
		moreImgv.setOnClickListener(this);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Page indices follow the order in which initData adds fragments: 0 products, 1
				// collect, 2 getgood, 3 personal center, 4 set.
				switch (arg0) {
				case 0:
					WhatIsSelected(arg0);
					if (productsFragment != null) {
						productsFragment.setShowPage(true);
						sendMesToProduct();
					}
					break;
				case 1:
					WhatIsSelected(arg0);
					// For couriers of type 1, opening tab 1 while working broadcasts a refresh to
					// the collect screen; while resting it only shows the toast.
					if (1 == user.type) {
						boolean working = SpUtil.getWorkStatus(con);
						if (working) {
							sendMessage();
						} else {
							showWorkToast();
						}
					}
					break;
				case 2:
					WhatIsSelected(arg0);
					// Tab 2 sends no refresh. A resting type-1 courier just gets the warning
					// toast.
					if (1 == user.type) {
						boolean working = SpUtil.getWorkStatus(con);
						if (working == false) {
							showWorkToast();
						}
					}
					break;
				case 3:
					WhatIsSelected(arg0);
					break;
				case 4:
					WhatIsSelected(arg0);
					
					break;

				default:
					break;
				}
			}

		});

	}

	public void showWorkToast() {
		Toast.makeText(MainActivity.con, "休息时不能接单取件，请去个人中心改成工作状态",
				Toast.LENGTH_SHORT).show();
	}

	private void initData() {
		isPrivilege = user.privilege;
		// Registered in the shared InfoCache list and removed again in onDestroy.
		InfoCache.getInstance().getArrMainAcs().add(this);
		SetFragment setFragment = new SetFragment();
		collectOrder = new CollectOrderFragment();
		getgoodFragment = new GetgoodFragment();
		persionCenterFragment = new PersionalCenterFragment();
		productsFragment = new ProductsMain();
		// The order of these adds fixes the page indices used by onClick, onNewIntent,
		// onPageSelected and WhatIsSelected.
		arrFragments.add(productsFragment);
		arrFragments.add(collectOrder);
		arrFragments.add(getgoodFragment);
		arrFragments.add(persionCenterFragment);
		arrFragments.add(setFragment);
		adapter = new MyPagerAdapter(
				getSupportFragmentManager());
		vp.setAdapter(adapter);
		// WhatIsSelected is called by hand here because initListener has not yet attached the
		// page-change listener.
		if (isPrivilege == 0) {
			vp.setCurrentItem(2);
			WhatIsSelected(2);
		} else {
			vp.setCurrentItem(3);
			WhatIsSelected(3);
		}
		// Issued after the fragments exist, so reflishSignIn can reach persionCenterFragment when
		// the reply arrives.
		getSignInRequest();
	}

	private void initView() {
		moreImgv = (ImageView) this.findViewById(R.id.imgv_main_more);
		setPirceImgv = (ImageView) this.findViewById(R.id.imgv_main_set_price);
		pickupImgv = (ImageView) this.findViewById(R.id.imgv_main_pickup);
		mineImgv = (ImageView) this.findViewById(R.id.imgv_main_mine);
		setImgv = (ImageView) this.findViewById(R.id.imgv_main_set);
		popuImgv = (ImageView) this.findViewById(R.id.imgv_popu_bg);
		vp = (ViewPager) this.findViewById(R.id.viewPager);
	}

	public void registBoardcast() {
		// The null checks make repeated calls register each receiver only once.
		if (mFilter01 == null) {
			mFilter01 = new IntentFilter(SENT_FINISH_ACTION);
		}
		if (mReceiver01 == null) {
			// Listens for SENT_FINISH_ACTION and is handed this activity as its callback target.
			mReceiver01 = new GoodsBroadcastReceiver(this);
			MainActivity.this.registerReceiver(mReceiver01, mFilter01);
		}
	}

	public void registShowBoardcast() {
		if (mFilter02 == null) {
			mFilter02 = new IntentFilter(ACTION_SHOW_POPU);
		}
		if (mReceiver02 == null) {
			// Given a MainListener whose showPopu opens the popup when ACTION_SHOW_POPU is
			// received.
			mReceiver02 = new GoodsBroadcastReceiver(new MainListener() {

				@Override
				public void showPopu() {
					showPopuWindow();
				}
			});
			MainActivity.this.registerReceiver(mReceiver02, mFilter02);
		}
	}

	public void registerLocatioService() {
		locationServiceIntent = new Intent(this, LocationService.class);
		locationServiceIntent.setAction("com.albelio.android.location");
	}

	public void startLocation() {
		startService(locationServiceIntent);
	}

	public void stopLocation() {
		stopService(locationServiceIntent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imgv_main_more:
			vp.setCurrentItem(0);
			WhatIsSelected(0);
			break;
		case R.id.imgv_main_set_price:
			vp.setCurrentItem(1);
			WhatIsSelected(1);
			break;
		case R.id.imgv_main_pickup:
			vp.setCurrentItem(2);
			WhatIsSelected(2);
			break;
		case R.id.imgv_main_mine:
			vp.setCurrentItem(3);
			WhatIsSelected(3);
			break;
		case R.id.imgv_main_set:
			vp.setCurrentItem(4);
			WhatIsSelected(4);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBUtil.closeDB(db);
		// Both receivers are expected to have been registered by onCreate.
		unregisterReceiver(mReceiver01);
		unregisterReceiver(mReceiver02);
		InfoCache.getInstance().getArrMainAcs().remove(this);
	}

	/**
	 * Serves fragments straight from arrFragments by position, so the page count equals the list
	 * size.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return arrFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return arrFragments.size();
		}

	}

	@Override
	public void reflishListener() {
		this.finish();
	}

	public void sendMessage() {
		Intent mIntent = new Intent(SENT_MESSAGE_ACTION);
		// Both refresh broadcasts carry the extra "reflish" set to 1.
		mIntent.putExtra("reflish", 1);
		sendBroadcast(mIntent);
	}

	public void sendMesToProduct() {
		Intent mIntent = new Intent("com.jalreto.zto.ProductsMain");
		mIntent.putExtra("reflish", 1);
		sendBroadcast(mIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here. A showing popup is dismissed; otherwise the home screen is
		// shown and this activity stays alive instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null == menuWindow) {
				toHome();
				return true;
			} else if (!menuWindow.isShowing()) {
				toHome();
				return true;
			} else {
				// A showing popup is dismissed here and the key event is consumed.
				menuWindow.dismiss();
				popuImgv.setVisibility(View.GONE);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void toHome() {
		// Launching the home category sends the app to the background without destroying this
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs after whichever branch is taken, including the one that only
		// dismisses the popup.
		if (null == menuWindow) {
			finish();
		} else {
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
				popuImgv.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		super.onBackPressed();
	}

	/**
	 * 菜单条目监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every item click dismisses the popup and hides its dimmed background; the switch has
			// no specific item cases.
			menuWindow.dismiss();
			popuImgv.setVisibility(View.GONE);
			switch (v.getId()) {

			default:
				break;
			}
		}
	};

	/**
	 * Clears all five icons and then selects one. Values outside 0–4 leave none selected.
	 */
	public void WhatIsSelected(int num) {

		moreImgv.setSelected(false);
		setPirceImgv.setSelected(false);
		pickupImgv.setSelected(false);
		mineImgv.setSelected(false);
		setImgv.setSelected(false);
		switch (num) {
		case 0:
			moreImgv.setSelected(true);
			break;
		case 1:
			setPirceImgv.setSelected(true);
			break;
		case 2:
			pickupImgv.setSelected(true);
			break;
		case 3:
			mineImgv.setSelected(true);
			break;
		case 4:
			setImgv.setSelected(true);
			break;
		}
	}

	/**
	 * 上传设备信息
	 */
	@SuppressLint("NewApi")
	public String postDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		DeviceInfoDto infoDto = new DeviceInfoDto();
		User user = SpUtil.getCourierInfo(this);
		// With no stored courier, uuid is left unset and the rest of the DTO is still filled.
		if (null != user) {
			infoDto.setUuid(user.im.node);
		}
		infoDto.setBrand(android.os.Build.BRAND);
		infoDto.setModel(android.os.Build.MODEL);
		infoDto.setOS(1);
		infoDto.setOsVersion(android.os.Build.VERSION.SDK_INT);
		infoDto.setCpu(android.os.Build.CPU_ABI);
		infoDto.setDpi(getResources().getDisplayMetrics().densityDpi);
		infoDto.setResolutionWidth(getResources().getDisplayMetrics().widthPixels);
		infoDto.setResolutionHeight(getResources().getDisplayMetrics().heightPixels);

		// 没有可用网络时 networkInfo 为 null
		if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
			infoDto.setNetworkType(4);
		} else {
			infoDto.setNetworkType(NetworkUtil
					.getNetworkClass(tm.getNetworkType()));
		}
		infoDto.setMachineCode(android.os.Build.SERIAL);
		// The diagonal in inches comes from the physical width and height. For example, 1080 px /
		// 400 xdpi = 2.7 and 1920 px / 400 ydpi = 4.8; sqrt(7.29 + 23.04) ≈ 5.507, which formats
		// to 5.5.
		double x = Math.pow(getResources().getDisplayMetrics().widthPixels
				/ getResources().getDisplayMetrics().xdpi, 2);
		double y = Math.pow(getResources().getDisplayMetrics().heightPixels
				/ getResources().getDisplayMetrics().ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// US symbols keep '.' as the decimal separator. Otherwise a comma locale would give "5,5",
		// which Float.parseFloat rejects with NumberFormatException.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		infoDto.setInch(Float.parseFloat(df.format(screenInches)));

		Gson gson = new Gson();
		String param = gson.toJson(infoDto);
		Log.i(TAG, param);
		return param;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 167 carries a SignInEntity that is saved before status 1 is pushed. 168 and
			// 1001 both push status 2, and 1001 also shows a network toast.
			case 167:
				SignInEntity signin = (SignInEntity) msg.obj;
				SpUtil.saveSignIn(con, signin);
				reflishSignIn(1);
				MainActivity.setInitSignIn(true);
				break;
			case 168:
				reflishSignIn(2);
				MainActivity.setInitSignIn(true);
				break;
			case 1001:
				reflishSignIn(2);
				MainActivity.setInitSignIn(true);
				Toast.makeText(con, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新签到状态
	 */
	public void reflishSignIn(int flag) {
		// Wraps the flag under key "status". If the fragment's handler is null, nothing is sent.
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", flag);
		msg.setData(bdl);
		if (persionCenterFragment.getMainHandler() != null) {
			persionCenterFragment.getMainHandler().sendMessage(msg);
		}
	}

	public static int getDiaolgTypePrder() {
		return DIAOLG_TYPE_PRDER;
	}

	public static int getDiaolgTypePayment() {
		return DIAOLG_TYPE_PAYMENT;
	}

	public static boolean isInitSignIn() {
		return isInitSignIn;
	}

	public static void setInitSignIn(boolean isInitSignIn) {
		MainActivity.isInitSignIn = isInitSignIn;
	}

	@Override
	public void collectListener(int position) {

	}

	public void showPopuWindow() {
		popuImgv.setVisibility(View.VISIBLE);
		// Creates a new popup on every call and replaces menuWindow. The back-handling methods
		// check this reference.
		menuWindow = new CollectPicPopuWindow(MainActivity.this, itemsOnClick,
				popuImgv);
		menuWindow.showAtLocation((View) MainActivity.this.findViewById(R.id.rl_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 修改中转社数据库订单状态
	 * 
	 * @param orderId
	 */
	@Override
	public void changeListener(long orderId) {
		// Converts the order id to a string for the database update, then flags data for refresh.
		GetgoodBiz.modifyDateBase(db, orderId + "");
		SpUtil.setIsReflish(con, true);// 还是要刷新的
	}

	@Override
	public void reFinishListener() {
		UIUtils.showToast(getApplicationContext(),
				getString(R.string.exit_login_toast),Toast.LENGTH_LONG);
		quite();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void quite() {
		// Sends the XMPP service a "disconnect" action while stopping it.
		final Intent xmppServiceIntent = new Intent(this, XMPPService.class);
		xmppServiceIntent.setAction("disconnect");
		stopService(xmppServiceIntent);

		// Resets the sort type and the request date before the user's data is removed.
		SpUtil.setSortType(this, -1);
		SpUtil.saveRequestDate(this, "");
		cleanIMData();
		final Intent locationServiceIntent = new Intent(this,
				LocationService.class);
		stopService(locationServiceIntent);
		MyMapServer.getInstance().stop();
		KtApplication.getSocketClient().close();
		SpUtil.exitUser((KtApplication) getApplication());
		removeOldData();// 清除旧数据
		this.finish();
		Intent intent = new Intent(con, LoadActivity.class);
		// CLEAR_TASK together with NEW_TASK removes all existing activities, so LoadActivity
		// starts alone in a new task. CLEAR_TASK needs API 11, which matches @TargetApi above.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	protected void cleanIMData() {
		ContentResolver resolver = getContentResolver();

		// With a null selection, every roster row and every chat row is deleted.
		resolver.delete(RosterProvider.CONTENT_URI, null, null);
		resolver.delete(ChatProvider.CONTENT_URI, null, null);
	}

	public void removeOldData() {
		InfoCache.getInstance().clearAllData();
	}
}
