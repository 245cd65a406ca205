/*
 * Confirmation screen shown once an order completes, reusing the payment-confirm layout. A notice
 * is made visible only when the launching intent carries isFirstOrder equal to 1. The title's
 * right action opens MainActivity, while the button closes this screen and opens MainActivity with
 * the toGoods flag set.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;

public class OrderFinishActivity extends BaseKtActivity<Entity> {

	private Button finishBtn;
	private TextView firstTv;

	@Override
	public void initview() {
		context = this;
		db = DBUtil.getDB(context, true);
		View view = inflater.inflate(R.layout.confirm_pay, null);
		baseViewLL.addView(view);

		initTitleView(1, R.string.order_title_finish);
		initRightView("取件");
		finishBtn = (Button) findViewById(R.id.btn_reflesh);
		notifyTv = (TextView) findViewById(R.id.tv_notify);
		firstTv = (TextView) findViewById(R.id.tv_first_order);
	}

	@Override
	public void initData() {
		// Defaults to -1 when the extra is absent, so the notice keeps its layout default.
		int isFirdt = getIntent().getIntExtra("isFirstOrder", -1);
		if(1 == isFirdt){
			setViewShow(firstTv);
		}

	}

	private TextView notifyTv;

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void initListener() {
		finishBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reflesh:
			finish();
			Intent intent = new Intent(context, MainActivity.class);
			// Only the button path sets this flag; the right-side title action launches
			// MainActivity without it.
			intent.putExtra("toGoods", true);
			startActivity(intent);
			break;
		}
	}

}
