/*
 * Collects an amount and a remark for a quick payment, asks the presenter for a payment code, and
 * opens QuickPaymentCode with the result. The confirm button stays off until SetPsdEditText
 * reports the amount field as conforming for id 0. The presenter reports back through
 * showProgress, hideProgress, onGetError and onGetSuccess. A receiver for ACTION_FINISH, which
 * QuickPaymentSuccess sends, is registered in initview and released in onDestroy.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.QrCodeEntity;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.personal.ui.listener.OnQucikPaymentViewListener;
import com.jalreto.zto.presenter.QuickPaymentPresenter;
import com.jalreto.zto.presenter.impl.QuickPaymentImpl;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;

public class QuickPaymentActivty extends BaseKtActivity<Entity> implements OnQucikPaymentViewListener,CollectListener{

	private static final String TAG = QuickPaymentActivty.class.getSimpleName();
	private Button finishBtn;
	private EditText remarkEt;
	private EditText paymentEt;
	private IntentFilter mFilter01;
	private GoodsBroadcastReceiver mReceiver01;
	private QuickPaymentPresenter quickPaymentPresenter;
	private SetPsdEditText etController;
	/**
	 * QuickPaymentSuccess sends this action when the user taps its button.
	 */
	public static final String ACTION_FINISH = "broadcast.quickPaymentActivty.finish.action";//快捷收款界面结束

	/**
	 * The null checks keep repeated calls from registering a second receiver.
	 */
	public void registBoardcast() {
		if (null == mFilter01) {
			mFilter01 = new IntentFilter(ACTION_FINISH);
		}

		if (null == mReceiver01) {
			mReceiver01 = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver01, mFilter01);
		}
	}

	@Override
	public void initview() {
		context = this;
		registBoardcast() ;
		View view = inflater.inflate(R.layout.account_quick_payment, null);
		baseViewLL.addView(view);
		initLeftView() ;
		initTitleView(1, R.string.tv_title_payment_money);
		finishBtn = (Button) findViewById(R.id.btn_confirm);
		remarkEt = (EditText) findViewById(R.id.et_remark);
		paymentEt= (EditText) findViewById(R.id.et_payment_money);
		quickPaymentPresenter=new QuickPaymentImpl();
		// Starts disabled, so an untouched empty field cannot be submitted.
		finishBtn.setEnabled(false);
		etController = new SetPsdEditText(context, paymentEt);
		etController.setPricePoint(20, 2);
		etController.checkEtForLength(0,0);
		etController.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {
			@Override
			public void isConform(boolean isConformy, int id) {
				// Only id 0 toggles the button; the validator's answer decides whether confirm is
				// enabled.
				switch (id) {
					case 0:
						if(isConformy){
							finishBtn.setEnabled(true);
						}else{
							finishBtn.setEnabled(false);
						}
						break;
					default:
						break;
				}
			}
		});


	}


	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		finishBtn.setOnClickListener(this);
	}

	

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}


	@Override
	public void onClick(View v) {
		int viewId=v.getId();

		switch (viewId) {
		case R.id.btn_confirm:
			User user = SpUtil.getCourierInfo(context);
			// Sends the courier uuid with the amount and remark as typed; the presenter answers
			// through the callbacks on this activity.
			quickPaymentPresenter.getPaymentCode(user.im.node,paymentEt.getText().toString(),remarkEt.getText().toString(),this);
			break;

		default:
			break;
		}
	}


	@Override
	public void reflishListener() {
		finish();
		
	}


	@Override
	public void showProgress() {
		showSyncLoadingDialog("url", 2);
	}


	@Override
	public void hideProgress() {
		hideLoading();
	}


	@Override
	public void onGetError(int code) {
		switch (code) {
		// Code 100 shows the request-error string; any other code shows a generic failure toast.
		case 100:
			showToast(R.string.request_error);
			break;

		default:
			showToast("失败");
			break;
		}
	}


	@Override
	public void onGetSuccess(QrCodeEntity entity) {
		Log.v(TAG, entity.toString());
		// qrCode goes as "result" and payId as "id", the keys QuickPaymentCode.initData reads; the
		// amount and remark are sent as typed, not as the server's values.
		Intent supportIntent = new Intent(this, QuickPaymentCode.class);
		supportIntent.putExtra("result", entity.qrCode);
		supportIntent.putExtra("id", entity.payId);
		supportIntent.putExtra("money", paymentEt.getText().toString());
		supportIntent.putExtra("remark", remarkEt.getText().toString());
		startActivity(supportIntent);
	}


	@Override
	protected void onDestroy() {
		// Releases the receiver registered in initview.
		unregisterReceiver(mReceiver01);
		super.onDestroy();
	}


	@Override
	public void collectListener(int position) {
		
	}


	@Override
	public void changeListener(long orderId) {
		
	}


	@Override
	public void reFinishListener() {
		
	}
	
}
