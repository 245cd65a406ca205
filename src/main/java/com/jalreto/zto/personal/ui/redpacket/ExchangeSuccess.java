/*
 * Confirms a completed red-packet exchange and shows the amount passed in the "result" extra. On
 * leaving it broadcasts on AllRedPacket.ACTION: the right-hand action and Back send a "reflish"
 * extra, while the finish button sends a "finish" extra and opens MyAccountActivity.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.ui.MyAccountActivity;

import java.text.DecimalFormat;

public class ExchangeSuccess extends BaseKtActivity<Entity> {
	private Button finishBtn;
	private TextView cashTv;
	private double cash;

	private DecimalFormat df = new DecimalFormat(",##0.00");

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.red_packet_exchange_success, null);
		baseViewLL.addView(view);
		initTitleView(1, R.string.red_envelope_tv_title_exchange_success);
		initRightView("完成");
		finishBtn = (Button) findViewById(R.id.btn_reflesh);
		cashTv = (TextView) findViewById(R.id.tv_cash);
	}

	@Override
	public void initData() {
		// A missing "result" extra falls back to 0, shown as "￥0.00"; 1234.5 shows as "￥1,234.50".
		cash = getIntent().getDoubleExtra("result", 0);
		cashTv.setText("￥" + df.format(cash));

	}

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		sendBroadcastForReflish();
		finish();
	}

	@Override
	public void initListener() {
		finishBtn.setOnClickListener(this);
	}

	public void sendBroadcastForFinish() {
		Intent intent = new Intent(AllRedPacket.ACTION);
		intent.putExtra("finish", 1);
		sendBroadcast(intent);
	}

	public void sendBroadcastForReflish() {
		Intent intent = new Intent(AllRedPacket.ACTION);
		intent.putExtra("reflish", 1);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		sendBroadcastForReflish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reflesh : {
				// finish() only marks this screen to close, so the broadcast and the
				// MyAccountActivity start below still run.
				finish();
				sendBroadcastForFinish();
				Intent intent = new Intent(context, MyAccountActivity.class);
				startActivity(intent);
			}
				break;

			default:
				break;
		}

	}

}
