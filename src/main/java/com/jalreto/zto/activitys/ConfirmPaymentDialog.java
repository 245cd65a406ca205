/*
 * Builds a payment prompt from the JSON in the "toPayment" extra and, when the order it names is
 * found in the local database, saves that order through SpUtil and marks it as local. onCreate
 * runs initView, then initData, then initListener, because the other two use the view fields that
 * initView fills. The isLocalOrder flag is the only state passed from the database lookup to the
 * click handler.
 */
package com.jalreto.zto.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.ConfirmPaymentEntity;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog-styled screen telling the sender which payment the pickup person chose. Any click closes
 * it, and only the right button also opens ConfirmPayActivity, for an order that this phone holds.
 */
public class ConfirmPaymentDialog extends Activity implements View.OnClickListener{
	private TextView mesTv, titleTv;
	private Context con;
	private String fromIntent;
	private ImageView cancleBtn;
	private Button rightBtn = null;
	private Button leftBtn = null;
	private GetgoodDao dao = new GetgoodDao();
	private SQLiteDatabase db;
	/**
	 * Stays false unless initOrderInfo parsed a non-null order from a matching row; while false,
	 * the right button only closes the screen.
	 */
	private boolean isLocalOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kt_base_dialog);
		con = this;
		initView();
		initData();
		initListener();
	}

	private void initData() {
		db = DBUtil.getDB(this, true);
		// The extra must hold JSON for an entity whose data part is present, since
		// entity.getData() is read twice without a check.
		fromIntent = getIntent().getStringExtra("toPayment");
		ConfirmPaymentEntity entity = (ConfirmPaymentEntity) JsonParser.json2Object(fromIntent,
				new TypeToken<ConfirmPaymentEntity>() {
				}.getType());

		initOrderInfo(entity.getData().orderId, db, dao);

		// paymentType arrives as a string and goes through Integer.valueOf, so a non-numeric value
		// throws before any text is set.
		String mes = "您的取件人已选择"
				+ ViewCreater.payment(
						Integer.valueOf(entity.getData().paymentType), this)
				+ ",请确认并发件。";
		titleTv.setText(R.string.title_prompt);
		mesTv.setText(mes);
		leftBtn.setText(R.string.button_cancle);
		rightBtn.setText(R.string.button_confirm);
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

	/**
	 * Each row of the cursor is parsed in turn into the same variable, so with two rows the order
	 * from position 1 is the one kept; column 3 is read as the order's JSON. An empty cursor
	 * leaves order null, so nothing is saved and isLocalOrder keeps its value.
	 */
	public void initOrderInfo(String orderId, SQLiteDatabase db,
			GetgoodDao dao) {
		Order order = null;
		Cursor c = dao.queryFromOrderId(db, orderId);
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				String info = c.getString(3);
				order = (Order) JsonParser.json2Object(info, new TypeToken<Order>() {
				}.getType());
			}
		}
		c.close();
		if (order != null) {
			SpUtil.saveOrder(con, order);
			isLocalOrder = true;
		}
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

	public void toNextActivity() {
		Intent intent = new Intent(this, ConfirmPayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("toOrderView", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// finish() comes first so that every click closes the screen; it only schedules the close,
		// so the activity started below for the right button still launches.
		finish();
		switch (v.getId()) {
		case R.id.right_button:
			if (isLocalOrder) {
				toNextActivity();
			}
			break;

		default:
			break;
		}
	}

}
