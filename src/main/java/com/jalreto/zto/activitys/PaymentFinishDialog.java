/*
 * Dialog-style activity raised by a payment push: it parses the JSON in the toPayment extra, marks
 * that order finished in the local database, broadcasts to close the QR payment screen and shows a
 * prompt naming the order. Touching outside and pressing back do not dismiss it; only the views
 * wired in initListener do, and each click closes it first. The confirm button sends the message
 * id back through the presenter with "0" and opens OrderFinishActivity for the order. onCreate
 * runs initView before initData because initData writes into those views.
 */
package com.jalreto.zto.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.BasePushEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.PaymentFinsihEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.presenter.ReceiptPresenter;
import com.jalreto.zto.presenter.impl.ReceiptPresenterImpl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.PlatformUtils;
import com.jalreto.zto.util.SpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @description  接收用户支付推送的Dialog
 *
 */
public class PaymentFinishDialog extends Activity implements View.OnClickListener {
	private Button rightBtn = null;
	private Button leftBtn = null;
	private TextView titleTv;
	/**
	 * Taken from the push payload and sent back with each button reply.
	 */
	private String messageId;
	private GetgoodDao dao = new GetgoodDao();
	private TextView mesTv;
	private ImageView cancleBtn;
	private Context con;
    private SQLiteDatabase db;
	private ReceiptPresenter mPresenter;
	private String fromIntent;
	private String orderId;
	private User user;
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kt_base_dialog);
		// setFinishOnTouchOutside exists from API 11 onward, hence this guard and the TargetApi
		// annotation.
		if (PlatformUtils.hasHoneycomb()) {
			this.setFinishOnTouchOutside(false);
		}
		// Starts undimmed; initData may switch to a dark background once the payload's theme is
		// read.
		setScreenBgLight();
		con = this;
		initView();
		initData();
		initListener();
	}

	private void initData() {
		mPresenter = new ReceiptPresenterImpl();
		user = SpUtil.getCourierInfo(con);
		db = DBUtil.getDB(this, true);
		fromIntent = getIntent().getStringExtra("toPayment");
		// entity.data is used directly below, so the payload has to contain a data object.
		BasePushEntity<PaymentFinsihEntity> entity = (BasePushEntity) JsonParser.json2Object
				(fromIntent, new TypeToken<BasePushEntity<PaymentFinsihEntity>>() {}.getType());
		orderId = entity.data.orderId;
		// The database update and the broadcast happen when the dialog opens, before the user taps
		// anything.
		modifyDateBase(db, entity.data.orderId);
		notifyToMine();
		String mes = "您的订单" + entity.data.orderId + "，客户已经支付";
		titleTv.setText(R.string.title_prompt);
		mesTv.setText(mes);
		leftBtn.setText(R.string.button_cancle);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setText(R.string.button_confirm);
		messageId = entity.data.getMessageId();
		// Theme 0 dims the background to 0.6; any other value keeps it at 0.
		if(entity.data.getTheme() == 0){
			setScreenBgDarken();
		}else{
			setScreenBgLight();
		}

	}

	 @Override
	 protected void onResume() {
		 super.onResume();
		 MobclickAgent.onResume(this);
	 }
	 
	 @Override
	 protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	 }

     /*
	 * 改变本地数据库的表中订单信息为完成
	 */
	public static void modifyDateBase(SQLiteDatabase db, String orderId) {
		// GetgoodBiz holds the one copy of moving an order into the finished table.
		GetgoodBiz.modifyDateBase(db, orderId);
	}

	private void initListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		mesTv.setOnClickListener(this);
		titleTv.setOnClickListener(this);
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.left_button);
		rightBtn = (Button) findViewById(R.id.right_button);
		cancleBtn = (ImageView) findViewById(R.id.imgv_cancle);
		mesTv = (TextView) findViewById(R.id.tv_mes);
		titleTv = (TextView) findViewById(R.id.tv_dialog_title);
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		// finish() only schedules closing, so the switch still runs; clicks on the title, message
		// or cancel icon just close the dialog.
		finish();
		switch (v.getId()) {
		case R.id.left_button:
			// The left button replies "1" and the right button "0", each with the same message id
			// and the courier's im node.
			mPresenter.request(messageId, "1", user.im.node);
			break;
		case R.id.right_button:
			mPresenter.request(messageId, "0", user.im.node);
			Intent intent = new Intent(con, OrderFinishActivity.class);
			intent.putExtra("id", orderId);
			startActivity(intent);
			break;
		}
	}
	
	protected void notifyToMine() {
		// Receivers registered for this action get the extra finish set to 1.
		Intent intent = new Intent("broadcast.MyQRcodePayActivity.finish.action");
		intent.putExtra("finish", 1);
		sendBroadcast(intent);
	}

	private void setScreenBgDarken() {
		final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// dimAmount ranges from 0 to 1 and takes effect only with FLAG_DIM_BEHIND set.
		lp.dimAmount = 0.6f;
		this.getWindow().setAttributes(lp);
	}

	private void setScreenBgLight() {
		final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Keeps the dim flag but at zero, so the window behind shows undimmed.
		lp.dimAmount = 0f;
		this.getWindow().setAttributes(lp);
	}
}
