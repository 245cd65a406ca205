/*
 * Login screen for the courier app. Phone and password fields are pre-filled from SpUtil's stored
 * courier info on resume. The login button sends the phone and an MD5 of the password through
 * LoginBiz, and the handler reacts to the reply code. Edit-text watchers toggle the delete icons
 * and the login button. A double back press within two seconds finishes the screen. The activity
 * registers itself in InfoCache's activity list in initview and removes itself in onDestroy.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.management.staffmanage.ui.MainManagementActivity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.encryption.MD5;
import com.jalreto.zto.view.ViewCreater;

import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends BaseKtActivity<Entity> implements
		View.OnClickListener {
	private Button btn_load;
	private Button btn_register;
	private EditText et_phone;
	private EditText et_pass;
	private String phoneNumber;
	private String psd;
	private TextView forgetPsdTv;
	private Dialog loaddialog;

	private LinearLayout userInfoLL;
	private ImageView delIv;
	private ImageView delPsdIv;

	/**
	 * Relies on loaddialog, which initData creates, and dismisses it before handling any code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
			String errorText;
			switch (msg.what) {
			case 55:
				// Code 55 is success: loginSetStart receives the plain password kept in psd, not
				// the MD5 sent earlier, and then this screen finishes.
				LoginBiz biz = new LoginBiz();
				biz.loginSetStart(phoneNumber, psd, LoadActivity.this, true);

				finish();
				break;

			case 56:
				// Code 56 carries the error text to show in msg.obj.
				errorText = (String) msg.obj;
				Toast.makeText(LoadActivity.this, errorText, Toast.LENGTH_SHORT)
						.show();

				break;
			case 1000:
				Toast.makeText(LoadActivity.this, "网络不给力",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so fields typed by the user are overwritten by the stored values.
		// Null fields pass through MyUtils.resloveNull first.
		User user = SpUtil.getCourierInfo(this);
		if (user != null) {
			et_phone.setText(MyUtils.resloveNull(user.userPhoneNo));
			et_pass.setText(MyUtils.resloveNull(user.userPassword));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 从InfoCache中移除该activity，以便彻底退出应用程序
		 */
		InfoCache.getInstance().getArrAcs().remove(this);
		// isExit is static, so it is reset here; otherwise a new instance of this screen could
		// inherit an armed exit state.
		tExit.cancel();
		isExit = false;
	}

	/**
	 * 触摸屏幕后实现收软键盘逻辑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same keyboard-hiding rule as in other screens: false with no focused view, otherwise the
		// hide result.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

	/**
	 * 按钮进入动画
	 * 
	 * @param button
	 */
	public void ainButton(Button button) {
		// setFillAfter keeps the button at the animation's end state instead of snapping back.
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.button_enter_anim);
		button.setAnimation(animation);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.startNow();
	}

	/**
	 * 编辑框进入动画
	 * 
	 * @param userInfoLL
	 */
	public void ainEditView(LinearLayout userInfoLL) {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.edittext_enter_anim);
		userInfoLL.setAnimation(animation);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.startNow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			et_phone.setText("");
			break;
		case R.id.iv_delete_psd:
			et_pass.setText("");
			break;
		case R.id.btn_load:
			// A phone entry of exactly "0" opens the management screen without any password check
			// and leaves this screen open.
			if (et_phone.getText().toString().equals("0")) {
				Intent intent = new Intent(this,
						com.jalreto.zto.management.staffmanage.ui.MainManagementActivity.class);
				startActivity(intent);
			} else {
				phoneNumber = et_phone.getText().toString();
				psd = et_pass.getText().toString();
				// Only a password that MyUtils.checkPass accepts is sent; otherwise a toast asks
				// for at least six characters.
				if (MyUtils.checkPass(psd)) {
					loaddialog.show();
					LoginBiz biz = new LoginBiz();
					// Only the MD5 of the password goes to the server, and the loading dialog
					// stays up until the handler gets a reply.
					biz.login(phoneNumber, MD5.getMD5Str(psd), this, handler);
				} else {
					Toast.makeText(this, "密码不能少于六位,请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.tv_forget_psd:
			Intent intent = new Intent(this, LoginFindBackPsd.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			Intent intent1 = new Intent(this, GetCodeActivity.class);
			startActivity(intent1);

			break;
		default:
			break;
		}
	}

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.loadactivity, null);
		baseViewLL.addView(view);
		hideTitleMode();
		forgetPsdTv = (TextView) findViewById(R.id.tv_forget_psd);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		btn_load = (Button) findViewById(R.id.btn_load);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);

		userInfoLL = (LinearLayout) findViewById(R.id.ll_user_info);
		delIv = (ImageView) findViewById(R.id.iv_delete);
		delPsdIv = (ImageView) findViewById(R.id.iv_delete_psd);

		// 添加进入界面动画
		ainButton(btn_load);
		ainEditView(userInfoLL);

		// Sets the initial button state from whatever text the phone field holds now; the phone
		// watcher updates it afterwards.
		if (MyUtils.isNull(et_phone.getText().toString())) {
			btn_load.setEnabled(false);
		} else {
			btn_load.setEnabled(true);
		}

		// 保存登陆页面
		InfoCache.getInstance().getArrAcs().add(this);
	}

	@Override
	public void initData() {
		// Must exist before any handler message arrives, because the handler calls isShowing on
		// it.
		loaddialog = ViewCreater
				.createLoadingDialog(this, "正在登录，请稍候...");
		et_phone.requestFocus();

	}

	@Override
	public void initListener() {
		btn_load.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		forgetPsdTv.setOnClickListener(this);
		delIv.setOnClickListener(this);
		delPsdIv.setOnClickListener(this);

		SetPsdEditText contral = new SetPsdEditText(context, et_phone);
		final SetPsdEditText contralPsd = new SetPsdEditText(context, et_pass);
		// Both watchers are set up with the same 0, 0 arguments.
		contral.checkEtForLength(0, 0);
		contralPsd.checkEtForLength(0, 0);

		contral.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {

			@Override
			public void isConform(boolean isConformy, int id) {
				// When the phone field no longer conforms, login is disabled and the password is
				// cleared, so a stale password is not paired with a new number.
				if (isConformy) {
					setViewShow(delIv);
					btn_load.setEnabled(true);
				} else {
					setViewInShow(delIv);
					btn_load.setEnabled(false);
					et_pass.setText("");
				}

			}
		});
		contralPsd.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {

			@Override
			public void isConform(boolean isConformy, int id) {
				// The password watcher only toggles its delete icon; it never changes the login
				// button.
				if (isConformy) {
					setViewShow(delPsdIv);
				} else {
					setViewInShow(delPsdIv);
				}

			}
		});

	}

	/**
	 * 是否退出键，按下一次后，再按则退出程序
	 */
	private static Boolean isExit = false;
	/**
	 * Timer thread that clears isExit after the exit window.
	 */
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press arms isExit and shows a hint; a second press while it is still
			// true finishes the screen.
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序",
						Toast.LENGTH_SHORT).show();
				task = null;
				// A fresh TimerTask is needed because a java.util.TimerTask can be scheduled only
				// once.
				task = new TimerTask() {

					@Override
					public void run() {
						isExit = false;

					}
				};
				// Gives a 2000 ms window for the second press.
				tExit.schedule(task, 2000);

			} else {
				finish();
			}
			break;

		default:
			break;
		}

		// Returns false for every key, including back.
		return false;
	}

}
