/*
 * Minimal BaseKtActivity screen that inflates one layout into baseViewLL, sets up the left view
 * and title, and finishes on back; its data, listener and click hooks do nothing.
 */
package com.jalreto.zto.common;

import android.view.View;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

public class SimpleActivity extends BaseKtActivity<Entity> {
	private final String TAG = SimpleActivity.class.getSimpleName();

	@Override
	public void initData() {

	}

	@Override
	public void initview() {
		context = this;
		View view = (View) inflater.inflate(
				R.layout.persional_info_service_province, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_collect_notification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		// Finishes after the base handler runs, so back always closes this screen.
		finish();
	}

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
	}

	@Override
	public void initListener() {

	}

}
