/*
 * Runs the management home screen, where a ViewPager of fragments is driven by a row of bottom
 * icons and a popup menu button. initView reads the stored user and sets isAuthorize from its
 * privilege. initData then builds the page list, putting a staff page first only when isAuthorize
 * is true, so every later tab index shifts by one. Page swipes, icon clicks and "news" intents all
 * end in WhatIsSelected, which keeps the icon highlight in step with the page. The static main
 * handler forwards what=1 messages to the communication fragment's popup handler as what=2.
 */
package com.jalreto.zto.management.staffmanage.ui;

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
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.management.communication.biz.CommunicationListener;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

public class MainManagementActivity extends FragmentActivity implements View.OnClickListener, CommunicationListener, Handler.Callback {
	private Context con;
	private MyPagerAdapter adapter;
	/**
	 * Must be set by initView before initData runs, because initData uses it to decide whether the
	 * staff page is added at index 0.
	 */
	private boolean isAuthorize;
	public static final String FLAG_TO_ORDER = "toOrderView";
	private static final String TAG = "MainManagementActivity";

	public CommunicationFragment getCommunicationFragment() {
		return communicationFragment;
	}

	public void setCommunicationFragment(CommunicationFragment communicationFragment) {
		this.communicationFragment = communicationFragment;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Jumps to the communication page, which is index 1 when the staff page exists and index 0
		// when it does not.
		boolean isNew = intent.getBooleanExtra("news", false);
		if (isNew) {
			int whatIsSelect = 0;
			if (isAuthorize) {
				whatIsSelect = 1;
			}
			vp.setCurrentItem(whatIsSelect);
			WhatIsSelected(whatIsSelect);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_main);
		// The order matters: initData needs isAuthorize and vp from initView, and initListener
		// needs the communicationFragment created in initData.
		initView();
		initData();
		initListener();
		// The static handler points at this instance, so a later-created instance replaces it.
		setMainHandle(new Handler(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
		hideSyncLoadingDialog();
		super.onDestroy();
		// Undoes the registration made in initView.
		InfoCache.getInstance().getArrMainAcs().remove(this);
	}

	private void initListener() {
		rightIv.setOnClickListener(this);
		staffImgv.setOnClickListener(this);
		communicationImgv.setOnClickListener(this);
		mineImgv.setOnClickListener(this);
		settingImgv.setOnClickListener(this);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 cover the largest page count, which is four with the staff
				// page; any other position is ignored.
				switch (position) {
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
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Lets the communication fragment call setChangeList to close the popup opened from the
		// right button.
		communicationFragment.setDialogListen(this);
	}

	private ViewPager vp;
	private ArrayList<Fragment> arrFragments = new ArrayList<Fragment>();
	private ImageView rightIv;
	private ImageView staffImgv;
	private ImageView communicationImgv;
	private CommunicationFragment communicationFragment;
	private ImageView mineImgv;
	private ImageView settingImgv;
	protected LinearLayout returnLL;
	private Dialog loaddialog;
	private User user;
	private PopupWindow ppWd;
	private ArrayList<String> datas;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any code, including ones with no toast, still hides the loading dialog afterwards.
			switch (msg.what) {
			case 200:
				Toast.makeText(con, "成功", 1000).show();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;
			case 0:
				Toast.makeText(con, "失败", 1000).show();
				break;

			default:
				break;
			}
			hideSyncLoadingDialog();
		}
	};

	/**
	 * These four labels are the popup choices used when the communication fragment is not in news
	 * mode; selection is reported as an index into this list.
	 */
	public void initPpData() {
		datas = new ArrayList<String>();
		datas.add("全部");
		datas.add("快递员");
		datas.add("非快递员");
		datas.add("筛选其他");
	}

	/**
	 * The fragment order fixes the page indices. With authorization it is staff 0, communication
	 * 1, mine 2, setting 3; without it, communication 0, mine 1, setting 2.
	 */
	private void initData() {
		initPpData();
		communicationFragment = new CommunicationFragment();
		MineFragment mineFragment = new MineFragment();
		SettingFragment settingFragment = new SettingFragment();
		if (isAuthorize) {
			StaffManagement staffManagement = new StaffManagement();
			arrFragments.add(staffManagement);
		}
		arrFragments.add(communicationFragment);
		arrFragments.add(mineFragment);
		arrFragments.add(settingFragment);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		// The page listener is attached only later in initListener, so no onPageSelected call
		// comes from here; the highlight is set directly on the next line.
		vp.setCurrentItem(0);
		WhatIsSelected(0);
	}

	/**
	 * Clears the reference only when the dialog was showing; a created but hidden dialog is kept
	 * and shown again by showSyncLoadingDialog.
	 */
	public void hideSyncLoadingDialog() {
		if (loaddialog != null) {
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
				loaddialog = null;
			}
		}
	}

	/**
	 * Creates the dialog on first use and otherwise reshows the existing one.
	 */
	public void showSyncLoadingDialog() {
		if (loaddialog == null) {
			loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
			loaddialog.show();
			// With cancelling disabled, the key listener below is the only way the back key closes
			// the dialog, and it also cancels the pending received-orders request.
			loaddialog.setCancelable(false);
			loaddialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						hideSyncLoadingDialog();
						KtHttpClient.getInstance().cancelRequest("getReceivedOrders.action?");
					}
					return false;
				}
			});

		} else if (!loaddialog.isShowing()) {
			loaddialog.show();
		}
	}

	private void initView() {
		// con is assigned first because SpUtil.getCourierInfo and later dialogs use it.
		con = this;
		InfoCache.getInstance().getArrMainAcs().add(this);
		user = SpUtil.getCourierInfo(con);
		staffImgv = (ImageView) findViewById(R.id.imgv_main_staff_management);
		communicationImgv = (ImageView) findViewById(R.id.imgv_main_communication);
		mineImgv = (ImageView) findViewById(R.id.imgv_main_mine);
		settingImgv = (ImageView) findViewById(R.id.imgv_main_set);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		vp = (ViewPager) findViewById(R.id.viewPager);
		// Privilege 0 means no staff page, so its icon is removed from the layout.
		if (user.privilege == 0) {
			isAuthorize = false;
			staffImgv.setVisibility(View.GONE);
		} else {
			isAuthorize = true;
			staffImgv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			TestActivity activity = new TestActivity();
			// In news mode the popup lists news entries with type 2; otherwise it lists the local
			// labels with type 1. Both report to the communication fragment's popup handler.
			if (communicationFragment.isNews()) {
				ppWd = activity.initPopuWindow2(con, commonBiz.getNewsListDate(), communicationFragment.getPpHandler(), 2);
			} else {
				ppWd = activity.initPopuWindow2(con, datas, communicationFragment.getPpHandler(), 1);
			}
			// Kept in ppWd so setChangeList can dismiss it later.
			ppWd.showAsDropDown(rightIv, 0, -3);
			break;
		default:
			break;
		}
		// The second switch maps icons to page indices; the same icon maps one lower without the
		// staff page, e.g. the settings icon gives 3 when authorized and 2 when not.
		if (isAuthorize) {
			switch (v.getId()) {
			case R.id.imgv_main_mine:
				vp.setCurrentItem(2);
				WhatIsSelected(2);
				break;
			case R.id.imgv_main_set:
				vp.setCurrentItem(3);
				WhatIsSelected(3);
				break;
			case R.id.imgv_main_staff_management:
				vp.setCurrentItem(0);
				WhatIsSelected(0);
				break;
			case R.id.imgv_main_communication:
				vp.setCurrentItem(1);
				WhatIsSelected(1);
				break;

			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.imgv_main_mine:
				vp.setCurrentItem(1);
				WhatIsSelected(1);
				break;
			case R.id.imgv_main_set:
				vp.setCurrentItem(2);
				WhatIsSelected(2);
				break;
			case R.id.imgv_main_communication:
				vp.setCurrentItem(0);
				WhatIsSelected(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears every highlight and hides the right button, then marks one icon. The right button
	 * shows only on the communication page, index 1 when authorized and 0 when not.
	 */
	public void WhatIsSelected(int num) {
		rightIv.setVisibility(View.GONE);
		staffImgv.setSelected(false);
		communicationImgv.setSelected(false);
		mineImgv.setSelected(false);
		settingImgv.setSelected(false);
		if (isAuthorize) {
			switch (num) {
			case 0:
				staffImgv.setSelected(true);
				break;
			case 1:
				rightIv.setVisibility(View.VISIBLE);
				communicationImgv.setSelected(true);
				break;
			case 2:
				mineImgv.setSelected(true);
				break;
			case 3:
				settingImgv.setSelected(true);
				break;
			default:
				break;
			}
		} else {
			switch (num) {
			case 0:
				rightIv.setVisibility(View.VISIBLE);
				communicationImgv.setSelected(true);
				break;
			case 1:
				mineImgv.setSelected(true);
				break;
			case 2:
				settingImgv.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves pages straight from arrFragments, so the page count and order are exactly those built
	 * in initData.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return arrFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return arrFragments.get(position);
		}
	}

	@Override
	public void setChangeList() {
		// Requires an earlier right-button click, since ppWd is assigned only there.
		ppWd.dismiss();
	}

	/**
	 * Sends the communication fragment's popup handler a what=2 message with an empty bundle.
	 */
	public void changeList() {

		Message msg = new Message();
		Bundle data = new Bundle();
		msg.setData(data);
		msg.what = 2;
		communicationFragment.getPpHandler().sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			changeList();
			break;
		default:
			break;
		}
		return false;
	}

	private static Handler mainHandle;

	public static Handler getMainHandle() {
		return mainHandle;
	}

	public static void setMainHandle(Handler mainHandle) {
		MainManagementActivity.mainHandle = mainHandle;
	}
}
