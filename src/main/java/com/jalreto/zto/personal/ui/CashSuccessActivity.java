/*
 * Shows the withdrawal-success page; both the finish button and the back action close it. Its
 * handler hides the loading view for each message and shows a network toast for code 1000, as the
 * other screens here do.
 */
package com.jalreto.zto.personal.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

public class CashSuccessActivity  extends BaseKtActivity<Entity>{
	
	private Button finishBtn;
	
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_cash_success, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_withdraw_cash);
		
		finishBtn = (Button) findViewById(R.id.btn_finish);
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
		// Only the finish button is registered, so this is the one click that is handled.
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
			
		}
		
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {

			case 1000:
				Toast.makeText(CashSuccessActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
				

			}
	};
};


}
