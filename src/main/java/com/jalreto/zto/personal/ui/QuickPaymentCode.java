/*
 * Shows a payment code image beside the courier's name, company and phone and the amount and
 * remark passed in. initData reads the extras sent by QuickPaymentActivty, including payId. Each
 * pull-to-refresh calls requestReflish, which sends courierUuid and payId through AccountBiz. The
 * handler opens QuickPaymentSuccess and finishes when the reply's tradeState is 0; any other state
 * leaves the screen open for another pull.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.QuickPaymentResponse;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class QuickPaymentCode extends BaseKtActivity<Entity> implements SwipeRefreshLayout.OnRefreshListener {

	private final String TAG = QuickPaymentCode.class.getSimpleName();
	private NetworkImageView myCodeIv;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Cleared once the payment is seen as finished.
	 */
	private boolean isNeedCountTime=true;
	/**
	 * Taken from the "id" extra and sent with every completion check.
	 */
	private String payId;
	private TextView mineTv;
	private TextView companyTv;
	private TextView phoneTv;
	private TextView moneyTv;
	private TextView remarkTv;
	
	
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_quick_payment_code, null);
		baseViewLL.addView(view);
		initLeftView() ;
		initTitleView(1, R.string.tv_title_payment_on);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.common_green,
        		R.color.common_jalreto,
        		R.color.orange,
                R.color.red);
        myCodeIv =(NetworkImageView) findViewById(R.id.imgv_my_code);
        
        mineTv=(TextView)findViewById(R.id.tv_mine);
        companyTv=(TextView)findViewById(R.id.tv_company);
        phoneTv=(TextView)findViewById(R.id.tv_account_num);
        moneyTv=(TextView)findViewById(R.id.tv_money);
        remarkTv=(TextView)findViewById(R.id.tv_remark);
	}
	
	public void requestReflish(){
		// Completion check for this payId; the reply arrives on the handler as 338 or 1000.
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierUuid", user.im.node);
		hs.put("payId", payId);
		AccountBiz.checkQuickPaymentFinish(hs, handler);
	}

	@Override
	public void initData() {
		String url = getIntent().getStringExtra("result");
		 payId = getIntent().getStringExtra("id");
		String money = getIntent().getStringExtra("money");
		String remark = getIntent().getStringExtra("remark");
		
		User user = SpUtil.getCourierInfo(context);
		mineTv.setText(user.realName);
		companyTv.setText(user.company.name);
		phoneTv.setText(user.userPhoneNo);
		moneyTv.setText(money);
		remarkTv.setText(remark);
		// The image is loaded only for an http or https URL; an empty, null or other value just
		// logs and leaves the image view unchanged.
		if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
			KtHttpClient.getInstance().getImageForNIView(url,myCodeIv, R.drawable.ic_zto_head);
		} else {
			Log.i(TAG, "支付宝URL出错");
		}
	}
	

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}


	@Override
	public void initListener() {
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		default:
			break;
		}
	}

	/**
	 * 刷新界面
	 */
	@Override
	public void onRefresh() {
		requestReflish();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The loading dialog and swipe indicator are cleared on every reply, so a pull never
			// leaves the spinner running.
			hideLoading();
			mSwipeLayout.setRefreshing(false);
			switch (msg.what) {
			case 338:
				String result = (String)msg.obj;
				QuickPaymentResponse payment= (QuickPaymentResponse) JsonParser.json2Object(result, new TypeToken<QuickPaymentResponse>() {}.getType());
				// Only tradeState 0 counts as paid; the success screen opens and this one closes.
				if(payment.tradeState==0){
					isNeedCountTime=false;
					Intent supportIntent = new Intent(context, QuickPaymentSuccess.class);
					startActivity(supportIntent);
					finish();
				}
				break;
			// Network failure: a toast, and the user can pull to check again.
			case 1000:
				showToast(R.string.request_error);
				break;

			default:
				break;
			}
		};
	};
    
}
