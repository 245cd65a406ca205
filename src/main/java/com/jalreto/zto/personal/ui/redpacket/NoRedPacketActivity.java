/*
 * Empty-state screen for a courier with no red packets, built on BaseActivity rather than the
 * presenter-driven base. onCreate sets the layout and then runs initView, initData and
 * initListener in that order, because the listeners need the views found in initView. Its controls
 * only navigate: the function action opens HelpActivity with type 3, the notice row opens
 * PrizeNotice, and the red-envelope button opens ActiveRuleActivity.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.set.HelpActivity;

public class NoRedPacketActivity extends BaseActivity
		implements
			android.view.View.OnClickListener {

	private Button getRedBtn;
	private LinearLayout ll_prize_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_red_packet);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText("我的红包");
		setFunctionViewVisibility(View.VISIBLE);
		setFunctionText("兑换方式");
		ll_prize_notice = (LinearLayout) findViewById(R.id.ll_prize_notice);
		getRedBtn = (Button) findViewById(R.id.btn_red_envelope);
	}

	/**
	 * Left empty; this screen loads nothing.
	 */
	private void initData() {

	}

	private void initListener() {
		getRedBtn.setOnClickListener(this);
		ll_prize_notice.setOnClickListener(NoRedPacketActivity.this);
	}

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		Intent intent = new Intent(NoRedPacketActivity.this, HelpActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_prize_notice :
				Intent intent1 = new Intent(NoRedPacketActivity.this, PrizeNotice.class);
				startActivity(intent1);
				break;
			case R.id.btn_red_envelope :
				Intent intent = new Intent(NoRedPacketActivity.this, ActiveRuleActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

}
