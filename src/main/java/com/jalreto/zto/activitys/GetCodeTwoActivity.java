/*
 * Second registration step: shows the phone number kept in InfoCache, requests an SMS code for it
 * and checks the code the user types. Both requests go through MyNetWorkUtil and answer on handler
 * by message code. A correct code is stored in InfoCache and RegisterActivity is opened. A 60 s
 * TimeCount locks the send link while it runs. The activity adds itself to InfoCache's activity
 * list in onCreate and removes itself in onDestroy.
 */
package com.jalreto.zto.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

/**
 * 获取验证码注册
 */

public class GetCodeTwoActivity extends Activity implements View.OnClickListener {

	private TextView tv_send, tv_return,tv_hint;
	private EditText et_code;
	private Button btn_next;
	private Dialog checkDialog;
	/**
	 * Created in initData and cancelled in onDestroy, so no tick touches the views after the
	 * activity ends.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getcodetwoactivity);
		initView();
		initData();
		initListener();
		InfoCache.getInstance().getArrAcs().add(this);// 添加到收集类;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
		InfoCache.getInstance().getArrAcs().remove(this);
	}
	
	// 点击空白处，隐去键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns true only when a view has focus and the keyboard was actually hidden; otherwise
		// the touch is reported as unhandled.
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	// 赋予监听
	private void initListener() {
		tv_send.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_return.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		tv_hint.setText("我们已给您的手机"+InfoCache.getInstance().getRegisterPhone()+"发送了一条短信验证");
		// 60000 ms in total with 1000 ms ticks, so the countdown runs for sixty seconds.
		time = new TimeCount(60000, 1000);
		checkDialog = ViewCreater.createLoadingDialog(this, R.string.dialog_check_cord);
	}

	// 初始化view
	private void initView() {
		et_code = (EditText) findViewById(R.id.et_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_return = (TextView) findViewById(R.id.tv_return);
		tv_hint=(TextView)findViewById(R.id.tv_hint);
	}

	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_send:// 获取验证码
			// The countdown starts before the request is sent, so the link is locked even if
			// sending fails.
			time.start();
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("phoneNumber", InfoCache.getInstance().getRegisterPhone());
			hs.put("isRegister", "true");
			hs.put("registerType", "2");
			MyNetWorkUtil.getCode(hs, handler);
			break;
		case R.id.btn_next:
			// 检查验证码是否正确
			HashMap<String, String> hss = new HashMap<String, String>();
			hss.put("phoneNumber", InfoCache.getInstance().getRegisterPhone());
			hss.put("captcha", et_code.getText().toString());
			MyNetWorkUtil.checkPhone(hss, handler);
			// The loading dialog stays up until handler receives a message of any code.
			checkDialog.show();
			break;
			
		case R.id.tv_return:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every reply first closes the check dialog, whatever its code.
			if (checkDialog != null) {
				if (checkDialog.isShowing()) {
					checkDialog.dismiss();
				}
			}
			switch (msg.what) {
			case 66:
				Toast.makeText(GetCodeTwoActivity.this, R.string.account_send_cord_successd, Toast.LENGTH_SHORT)
						.show();
				break;
			// The typed code is saved for the next screen, and this activity stays on the stack
			// behind it.
			case 111:// 验证码正确跳转
				InfoCache.getInstance().setRegisterCode(et_code.getText().toString());
				Intent intent = new Intent(GetCodeTwoActivity.this,RegisterActivity.class);
				startActivity(intent);
				break;

			case 67:
				Toast.makeText(GetCodeTwoActivity.this, R.string.account_send_cord_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case 112:
				Toast.makeText(GetCodeTwoActivity.this, R.string.account_cord_check_failed, Toast.LENGTH_SHORT)
						.show();
				break;

			case 1000:
				Toast.makeText(GetCodeTwoActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the link clickable again with the resend text.
			tv_send.setText("重新发送");
			tv_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left by integer division, e.g. 59999 ms gives "59秒", and keeps
			// the link unclickable on every tick.
			tv_send.setClickable(false);
			tv_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
