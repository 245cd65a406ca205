/*
 * Shows a courier's payment QR code for one order and lets the courier switch that order to
 * offline payment. The launching intent supplies the code image URL ("result"), the order id
 * ("id"), a first-order flag and a "type" that decides whether the offline-payment button appears.
 * Confirming the dialog posts the change through GetgoodBiz, and its replies come back to handler
 * as toasts. A broadcast receiver for ACTION_FINISH is registered while building the view and
 * unregistered in onDestroy.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

public class MyQRcodePayActivity extends BaseKtActivity<Entity> implements CollectListener,SwipeRefreshLayout.OnRefreshListener{
       
	/**
	 * Action string for the finish broadcast; the same value builds mFilter01 in registBoardcast.
	 */
	public static final String ACTION_FINISH = "broadcast.MyQRcodePayActivity.finish.action";
	private IntentFilter   mFilter01;
	private GoodsBroadcastReceiver  mReceiver01;
	
	private SwipeRefreshLayout mSwipeLayout;
	
	//接单二维码
	private ImageView  myCodeIv;
	/**
	 * Read from the intent with -1 as default; only the value 7 hides the offline-payment button.
	 */
	private int type;
	//提示信息
	private TextView      notifyTv;
	//显示悬浮窗口
	private Dialog  dialog;
	
	private String orderId;

	/**
	 * Set from the intent with -1 as default; only 1 shows the first-order notice.
	 */
	private int isFirstOrder;
	
	
	 
	@Override
	public void initview() {
		context = this;
		// Runs before the layout is inflated, so the receiver exists for the whole life of the
		// screen and onDestroy always has one to unregister.
		registBoardcast();
		View view = this.inflater.inflate(R.layout.my_cord_pay, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_code_pay);
		notifyTv = (TextView) findViewById(R.id.tv_notify);
		type = getIntent().getIntExtra("type", -1);
		if (7 != type) {
			initRightView("线下支付");
		}
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.common_green, R.color.common_jalreto, R.color.orange, R.color.red);
		myCodeIv = (ImageView) findViewById(R.id.imgv_my_code);
              
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		String url = getIntent().getStringExtra("result");
		orderId = getIntent().getStringExtra("id");
		isFirstOrder=getIntent().getIntExtra("isFirstOrder", -1);
		if(1==isFirstOrder){
			//说明是第一单  隐藏布局显示
			setViewShow(notifyTv);
			//字体颜色   用到id 文字 颜色
			MyUtils biz = new MyUtils();
			biz.setTextAndColor(context, R.string.textview_first_order_notify, MyUtils.resloveNull("5元"), notifyTv, Color.argb(255, 254, 136, 64));
		}
		// The loading dialog stays up until handler receives a message, because handleMessage
		// calls hideLoading first.
		showSyncLoadingDialog(url, 2);
		KtHttpClient.getInstance().loadImageCodeView(url, myCodeIv, handler);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// hideLoading runs for every message code, including unknown ones, so any reply closes
			// the dialog opened by initData or requestChange.
			hideLoading();
			switch (msg.what) {
		
				case 324:
					showToast("已推送给客户确认改变支付状态的消息");
					break;

				case 325:
					showToast("改变支付方式失败");
					break;
				case 1000:
					showToast(R.string.request_error);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in registBoardcast, which initview calls.
		unregisterReceiver(mReceiver01);
		super.onDestroy();
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	
	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		// The dialog is kept in a field so itemsOnClick can cancel it when either button is
		// pressed.
		dialog=ViewCreater.createWorkConfirmDialog(context, "提示", "正等待用户线上支付，确认转为线下支付吗？", "取消", "确定",itemsOnClick);
	}
	
	@Override
	public void reFinishListener() {
		finish();

	}
	@Override
	public void reflishListener() {

	}

	

	@Override
	public void collectListener(int position) {

	}
	

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog is closed for every button, but only the view with id right_button sends
			// the change request.
			dialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				requestChange();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
	
	public void registBoardcast() {
		// The null checks make repeated calls register the receiver only once.
		if (mFilter01 == null) {
			mFilter01 = new IntentFilter(ACTION_FINISH);
		}
		if (mReceiver01 == null) {
			mReceiver01 = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver01, mFilter01);
		}

	}
	
	
	
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					boolean isNeedCountTime = false;
					// Message code 1 reloads the order state through requestReflish.
					requestReflish();
					if (isNeedCountTime)
						handler1.sendEmptyMessageDelayed(1, 30000);
					break;
				default:
					break;
			}
		}
	};

	public void requestChange() {
		showSyncLoadingDialog(ConstantUrl.CHANGE_PAY_TYPE,2);
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", user.courierId);
		hs.put("orderId", orderId);
		// Unlike requestReflish, this request carries payType "-1" and shows a loading dialog
		// first; both report to the same handler.
		hs.put("payType", "-1");
		GetgoodBiz.changePayType(hs, handler);
	}
	
	public void requestReflish() {
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", user.courierId);
		hs.put("orderId", orderId);
		// Same endpoint and handler as requestChange but without payType, so handler's toasts
		// apply to this reply too.
		GetgoodBiz.changePayType(hs, handler);
	}

	@Override
	public void changeListener(long orderId) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	

}
