/*
 * Builds a two-tab screen under the staff communication title. initview inflates the base content,
 * makes two tab indicators from the communication_main layout labelled "ni" and "wo", and attaches
 * them to a TabHost with contents tab1 and tab2. Only the return control gets a click listener.
 * mHandler hides the loading view and toasts on code 158, but nothing in this class posts to it.
 */
package com.jalreto.zto.management.communication.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

public class CommunicationMainActivity extends BaseKtActivity<Entity>{
	
	private Context con;
	
	private Handler mHandler = new Handler() {	
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
				case 158:
					showToast("确认收款失败");
					break;
				
			}
		};
	};
	@SuppressLint("InflateParams")
	@Override
	public void initview() {
		
		View view = inflater.inflate(R.layout.management_staff_manage_success, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		// Each tab needs its own inflated indicator, since one view can have only one parent.
		View niTab = LayoutInflater.from(this).inflate(R.layout.communication_main, null);
		TextView niTb = (TextView) niTab.findViewById(R.id.tab_label);
		niTb.setText("ni");
		
		View woTab = LayoutInflater.from(this).inflate(R.layout.communication_main, null);
		TextView woTb = (TextView) woTab.findViewById(R.id.tab_label);
		woTb.setText("wo");
		
		TabHost tabHost1 = (TabHost)findViewById(R.id.tabhost);
		// A TabHost found by id, outside TabActivity, needs setup() before addTab.
		tabHost1.setup();
		
		tabHost1.addTab(tabHost1.newTabSpec("nitab").setIndicator( niTab ).setContent(R.id.tab1));
		
		tabHost1.addTab(tabHost1.newTabSpec("wotab").setIndicator( woTab ).setContent(R.id.tab2));
	}

	@Override
	public void initData() {
		con = this;
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// finish() runs on every click, before the switch is reached.
		finish();
		switch (v.getId()) {
		case R.id.tab_label:
			
			break;

		default:
			break;
		}
	}
}
