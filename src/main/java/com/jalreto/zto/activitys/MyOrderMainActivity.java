/*
 * Hosts five order-list fragments in a ViewPager whose page is mirrored by five tab TextViews and
 * five indicator ImageViews. onCreate runs initView (views, context and the cached courier user),
 * initData (fragments, adapter, cache reset, start page, first request) and initListener, in that
 * order. initData needs vp and user from initView. requestAllOrders sends the courier id through
 * MyOrderBiz with mHandler and shows a loading dialog. The handler hides the dialog and sets
 * isReflish so each later onResume requests again, and on code 200 it posts a refresh message to
 * every fragment's static handler.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.myorder.MyOrderAllFragment;
import com.jalreto.zto.myorder.MyOrderBiz;
import com.jalreto.zto.myorder.MyOrderGetFragment;
import com.jalreto.zto.myorder.MyOrderPayFragment;
import com.jalreto.zto.myorder.MyOrderSendFragment;
import com.jalreto.zto.myorder.MyOrderWeightFragment;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:我的运单显示类
 * 
 */
public class MyOrderMainActivity extends FragmentActivity implements View.OnClickListener
{
	public static final String FLAG_TO_ORDER = "toOrderView";
	private static final String TAG = "MyOrderMainActivity";
	/**
	 * Status value (1) put into every refresh message sent to the fragments.
	 */
	private static final int REFLISH = 1;
	protected LinearLayout returnLL;
	private Context con;
	private User user;
	/**
	 * Null whenever no dialog exists; hideSyncLoadingDialog nulls it, so the next show builds a
	 * new dialog.
	 */
	private Dialog loaddialog;

	private MyPagerAdapter adapter;
	//是否需要更新数据
	private boolean isReflish = false;
	/**
	 * List order fixes the page index 0 to 4 used by the tabs, indicators and the intent extra.
	 */
	private ArrayList<Fragment> arrFragments = new ArrayList<Fragment>();
	private ImageView setImgv, setPirceImgv, pickupImgv, mineImgv, moreImgv;
	private ViewPager vp;
	/**
	 * 底部Textview
	 */
	private TextView allTv, getTv, weightTv, payTv, sendTv;

	// 获取所有运单
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			//标记返回时需要更新
			isReflish = true;
			// Codes: 200 refreshes every list, 0 and 1000 only show a toast, and any other code
			// just hides the dialog below.
			switch (msg.what)
			{
				case 200:
					Toast.makeText(con, "成功", 1000).show();
					refishAllOrder();
					break;
				case 0:
					Toast.makeText(con, "失败", 1000).show();
					break;
				case 1000:
					Toast.makeText(con, R.string.request_error, 1000).show();
					break;
				default:
					break;
			}
			hideSyncLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_order_mian);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		//每次返回都需要更新
		if(isReflish) {
		requestAllOrders();
		}
	}
	/**
	 * 刷新订单列表信息
	 */
	public void refishAllOrder()
	{
		//全部订单
		reflishOderList1(getReflish());
		//待接单
		reflishOderList2(getReflish());
		//待称重
		reflishOderList3(getReflish());
		//待支付
		reflishOderList4(getReflish());
		//待发货
		reflishOderList5(getReflish());
	}

	/**
	 * The extra defaults to 0; values 0 to 4 open that page and highlight it, and any other value
	 * leaves page 0 with no indicator highlighted. The page-change listener is only attached later
	 * in initListener, so the highlight must be set by hand here.
	 */
	private void processExtraData()
	{
		Intent intent = getIntent();
		int type = intent.getIntExtra("fromPersionalCenterFragment", 0);
		switch (type)
		{
			case 0:
				vp.setCurrentItem(type);
				WhatIsSelected(type);
				break;
			case 1:
				vp.setCurrentItem(type);
				WhatIsSelected(type);
				break;
			case 2:
				vp.setCurrentItem(type);
				WhatIsSelected(type);
				break;
			case 3:
				vp.setCurrentItem(type);
				WhatIsSelected(type);
				break;
			case 4:
				vp.setCurrentItem(type);
				WhatIsSelected(type);
				break;
		}
	}

	private void initListener()
	{
		returnLL.setOnClickListener(this);
		allTv.setOnClickListener(this);
		getTv.setOnClickListener(this);
		weightTv.setOnClickListener(this);
		payTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps the indicator in step when the user swipes; positions are 0 to 4 because
				// arrFragments has five entries.
				switch (position)
				{
					case 0:
						WhatIsSelected(position);
						break;
					case 1:
						WhatIsSelected(position);
						break;
					case 2:
						WhatIsSelected(position);
						break;
					case 3:
						WhatIsSelected(position);
						break;
					case 4:
						WhatIsSelected(position);
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	private void initData()
	{
		MyOrderAllFragment myOrderAllFragment = new MyOrderAllFragment();
		MyOrderGetFragment myOrderGetFragment = new MyOrderGetFragment();
		MyOrderWeightFragment myOrderWeightFragment = new MyOrderWeightFragment();
		MyOrderPayFragment myOrderPayFragment = new MyOrderPayFragment();
		MyOrderSendFragment myOrderSendFragment = new MyOrderSendFragment();
		arrFragments.add(myOrderAllFragment);
		arrFragments.add(myOrderGetFragment);
		arrFragments.add(myOrderWeightFragment);
		arrFragments.add(myOrderPayFragment);
		arrFragments.add(myOrderSendFragment);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		// Empties the InfoCache lists before the new request, so no orders from an earlier visit
		// remain.
		clearOrderInfo();
		processExtraData();
		//初始化的时候更新一些数据
		requestAllOrders();
	}

	/**
	 * Sends courierId, the current time in milliseconds and updateTime 0, then shows the loading
	 * dialog; mHandler later receives the result code.
	 */
	public void requestAllOrders()
	{
		HashMap<String, String> hs = new HashMap<String, String>();
		SpUtil.getMyOrderReflishTime(con);
		long time = 0;
		hs.put("courierId", user.courierId);
		hs.put("time", String.valueOf(System.currentTimeMillis()));
		hs.put("updateTime", String.valueOf(time));
		MyOrderBiz.getMyOrder(con, hs, mHandler);
		showSyncLoadingDialog();
	}

	public void hideSyncLoadingDialog()
	{
		// A dialog that exists but is hidden is left in place and reused by the next show.
		if (null != loaddialog && loaddialog.isShowing())
		{
			loaddialog.dismiss();
			loaddialog = null;
		}
	}

	public void showSyncLoadingDialog()
	{
		if (null == loaddialog)
		{
			loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
			loaddialog.show();
			// Non-cancelable, so Back reaches the key listener, which closes the dialog and
			// cancels the pending request through KtHttpClient.
			loaddialog.setCancelable(false);
			loaddialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
							hideSyncLoadingDialog();
							KtHttpClient.getInstance().cancelRequest(" getReceivedOrders.action?");
							break;
					}
					return false;
				}
			});
		} else if (!loaddialog.isShowing())
			loaddialog.show();
	}

	private void initView()
	{
		// con and user must be set before initData, which calls requestAllOrders that reads both.
		con = this;
		user = SpUtil.getCourierInfo(con);
		returnLL = (LinearLayout) findViewById(R.id.ll_return);
		// ImageView
		setImgv = (ImageView) findViewById(R.id.imgv_my_order1);
		setPirceImgv = (ImageView) findViewById(R.id.imgv_my_order2);
		pickupImgv = (ImageView) findViewById(R.id.imgv_my_order3);
		mineImgv = (ImageView) findViewById(R.id.imgv_my_order4);
		moreImgv = (ImageView) findViewById(R.id.imgv_my_order5);
		// TextView
		allTv = (TextView) findViewById(R.id.imgv_main_all_order);
		getTv = (TextView) findViewById(R.id.imgv_main_wait_get);
		weightTv = (TextView) findViewById(R.id.imgv_main_wait_weight);
		payTv = (TextView) findViewById(R.id.imgv_main_wait_pay);
		sendTv = (TextView) findViewById(R.id.imgv_main_wait_send);
		// set BackGround
		setImgv.setBackgroundResource(R.drawable.ic_common_line);
		setPirceImgv.setBackgroundResource(R.drawable.ic_common_line);
		pickupImgv.setBackgroundResource(R.drawable.ic_common_line);
		mineImgv.setBackgroundResource(R.drawable.ic_common_line);
		moreImgv.setBackgroundResource(R.drawable.ic_common_line);
		// ViewPager
		vp = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_return: // 返回
				finish();
				break;
			case R.id.imgv_main_all_order:
				// Calling WhatIsSelected here also covers a tap on the page already shown, when
				// onPageSelected does not fire.
				vp.setCurrentItem(0);
				WhatIsSelected(0);
				break;
			case R.id.imgv_main_wait_get:
				vp.setCurrentItem(1);
				WhatIsSelected(1);
				break;
			case R.id.imgv_main_wait_weight:
				vp.setCurrentItem(2);
				WhatIsSelected(2);
				break;
			case R.id.imgv_main_wait_pay:
				vp.setCurrentItem(3);
				WhatIsSelected(3);
				break;
			case R.id.imgv_main_wait_send:
				vp.setCurrentItem(4);
				WhatIsSelected(4);
				break;
			default:
				break;
		}
	}

	public void clearOrderInfo()
	{
		// Clears the singleton's lists in place, so every holder of these list objects sees them
		// empty.
		ArrayList<Order> orderDtos = InfoCache.getInstance().getOrders();
		ArrayList<Order> getOrder = InfoCache.getInstance().getGetOrders();
		ArrayList<Order> weightOrder = InfoCache.getInstance().getWeightOrders();
		ArrayList<Order> payOrder = InfoCache.getInstance().getPayOrders();
		ArrayList<Order> sendOrder = InfoCache.getInstance().getSendOrders();
		orderDtos.clear();
		getOrder.clear();
		weightOrder.clear();
		payOrder.clear();
		sendOrder.clear();
	}

	/**
	 * 高亮被选中页面对应的标签
	 * 
	 */
	public void WhatIsSelected(int num)
	{
		// All five indicators are first reset to the line background so that only one is green;
		// any num other than 0 to 3, even a negative one, highlights the fifth.
		setImgv.setBackgroundResource(R.drawable.ic_common_line);
		setPirceImgv.setBackgroundResource(R.drawable.ic_common_line);
		pickupImgv.setBackgroundResource(R.drawable.ic_common_line);
		mineImgv.setBackgroundResource(R.drawable.ic_common_line);
		moreImgv.setBackgroundResource(R.drawable.ic_common_line);
		switch (num)
		{
			case 0:
				setImgv.setBackgroundResource(R.color.common_green);
				break;
			case 1:
				setPirceImgv.setBackgroundResource(R.color.common_green);
				break;
			case 2:
				pickupImgv.setBackgroundResource(R.color.common_green);
				break;
			case 3:
				mineImgv.setBackgroundResource(R.color.common_green);
				break;
			default:
				moreImgv.setBackgroundResource(R.color.common_green);
				break;
		}
	}

	/**
	 * 刷新订单列表
	 * 
	 * @param status
	 */
	public void reflishOderList1(int status)
	{
		// The message carries the status under "status" with what left at 0; if the fragment's
		// static handler is null, nothing is sent.
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (MyOrderAllFragment.getMainHandle() != null)
		{
			MyOrderAllFragment.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * Same as reflishOderList1 but for MyOrderGetFragment.
	 */
	public void reflishOderList2(int status)
	{
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (MyOrderGetFragment.getMainHandle() != null)
		{
			MyOrderGetFragment.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * Same as reflishOderList1 but for MyOrderWeightFragment.
	 */
	public void reflishOderList3(int status)
	{
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (MyOrderWeightFragment.getMainHandle() != null)
		{
			MyOrderWeightFragment.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * Same as reflishOderList1 but for MyOrderPayFragment.
	 */
	public void reflishOderList4(int status)
	{
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (MyOrderPayFragment.getMainHandle() != null)
		{
			MyOrderPayFragment.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * Same as reflishOderList1 but for MyOrderSendFragment.
	 */
	public void reflishOderList5(int status)
	{
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		if (MyOrderSendFragment.getMainHandle() != null)
		{
			MyOrderSendFragment.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * Serves pages straight from arrFragments, so the page count is its size, five.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter
	{
		public MyPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public int getCount()
		{
			return arrFragments.size();
		}

		@Override
		public Fragment getItem(int arg0)
		{
			return arrFragments.get(arg0);
		}
	}

	/**
	 * Static accessor that refishAllOrder uses to get REFLISH as the refresh status.
	 */
	public static int getReflish()
	{
		return REFLISH;
	}
}
