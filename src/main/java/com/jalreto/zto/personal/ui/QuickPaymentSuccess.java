/*
 * Confirms a finished quick payment. The right title action just closes this screen. The button
 * closes it, broadcasts ACTION_FINISH so QuickPaymentActivty's receiver can react, and opens
 * MyAccountActivity.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

public class QuickPaymentSuccess extends BaseKtActivity<Entity> {
	private Button finishBtn;
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_quick_payment_success, null);
		baseViewLL.addView(view);
		initTitleView(1, R.string.order_title_finish);
        initRightView("继续收款");
		finishBtn= (Button)findViewById(R.id.btn_reflesh);
	}


	@Override
	public void initData() {
		
	}

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		finish();
	}

	@Override
	public void initListener() {
		finishBtn.setOnClickListener(this);
	}

	/**
	 * 发送广播通知快捷收款界面结束
	 */
	public void sendBroadcastForFinish(){
		// Uses the action QuickPaymentActivty registers for, with finish set to 1.
		Intent intent=new Intent(QuickPaymentActivty.ACTION_FINISH);
		intent.putExtra("finish", 1);
		sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();

		switch (viewId) {
		case R.id.btn_reflesh:
			// finish() only marks the screen to close, so the broadcast and the new activity below
			// still run.
			finish();
			sendBroadcastForFinish();//通知上个页面退出
			Intent intent=new Intent(context,MyAccountActivity.class);//跳转到我的账户
			startActivity(intent);
			break;


		default:
			break;
		}
	}
}
