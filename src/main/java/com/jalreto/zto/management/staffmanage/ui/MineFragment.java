/*
 * Shows a single button relabelled as the exit action, reusing another layout's chat_button. A
 * click stops the XMPP and location services, clears the stored user through SpUtil.exitUser,
 * finishes the hosting activity and starts LoadActivity. con is only set in initData, so clicks
 * rely on onCreateView having run.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.service.LocationService;
import com.jalreto.zto.util.SpUtil;

public class MineFragment extends Fragment implements View.OnClickListener {

	private Context con;
	private Button btn;

	/**
	 * Shows a request-error toast for code 1000; for every code it then dismisses the loading
	 * dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;

			default:
				break;
			}
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
		}
	};
	private Dialog loaddialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sendgoodfragment, container, false);
		// initView must come before initListener, which attaches to the button that initView
		// finds.
		initView(v);
		initListener();
		initData();
		return v;
	}

	private void initData() {
		con = getActivity();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void initListener() {
		btn.setOnClickListener(this);
	}

	private void initView(View v) {
		btn = (Button) v.findViewById(R.id.chat_button);
		btn.setText("退出");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_button:
			// Services are stopped and the user is cleared before the activity is finished. The
			// login screen is then started through the fragment, which is still attached because
			// finish only schedules the close.
			Intent xmppServiceIntent = new Intent(con, XMPPService.class);
			con.stopService(xmppServiceIntent);
			Intent locationServiceIntent = new Intent(con, LocationService.class);
			con.stopService(locationServiceIntent);
			SpUtil.exitUser((KtApplication) con.getApplicationContext());
			getActivity().finish();
			Intent LoginIntent = new Intent(con, LoadActivity.class);
			startActivity(LoginIntent);
			break;
		default:
			break;
		}
	}
}
