/*
 * Drives a password-reset screen: the user picks an area code, enters a phone number, requests an
 * SMS code, then submits the code with a new password. Three text watchers set the setPhone,
 * setCode and setPsd flags and call setFinishBtn, so submit is enabled only while all three fields
 * hold text. Both network requests answer through myhandler, whose message code decides whether to
 * start the resend countdown, toast an error or open LoadActivity. The TimeCount timer and the
 * isBegin flag share control of the send button with the phone watcher, so typing cannot re-enable
 * it while a countdown runs.
 */
package com.jalreto.zto.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Country;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.util.MyAnimationUtils;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.view.ListDialog;

import java.util.HashMap;

public class LoginFindBackPsd extends BaseKtActivity<Entity> implements AdapterView.OnItemClickListener {

	private Button btn_next;
	private EditText et_phone;
	private TextView tv_country;
	private EditText codeEd;
	private EditText psdEt;
	private Button sendCodeBtn;
	private ListDialog mListDialog;
	/**
	 * Each flag is true while its field holds text; setFinishBtn reads all three.
	 */
	private boolean setPhone,setCode,setPsd;
	private Country country;
	private TextView sendTv;
	public boolean isBegin;//倒计时过程中
	/**
	 * Created once in initData and reused for every countdown; cancelled in onDestroy.
	 */
	private TimeCount time;
	private ImageView isShowPsd;
	private MyAnimationUtils myAnimation;
	private SetPsdEditText psdFilter;
	
	/**
	 * Opens LoadActivity after a successful reset; this activity is not finished here.
	 */
	public void toNextActivity() {
		Intent intent = new Intent(this, LoadActivity.class);
		startActivity(intent);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 carries a Country in a "bundle" extra; a null intent or missing extra
		// throws inside the try and is only printed, leaving the previous label.
		if(requestCode == 100) {
			try {
				Bundle bundle = data.getBundleExtra("bundle");
				country = (Country) bundle.getSerializable("country");
				tv_country.setText(country.getNationName() + "+" + country.getPhonePrefix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling first stops onTick from updating views of a screen that is being destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
		// Undoes the registration made in initview.
		InfoCache.getInstance().getArrAcs().remove(this);
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard of the focused view; with no
		// focus the event is reported as unhandled.
		InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(),0); 
	}
	@Override
	public void initListener() {
		btn_next.setOnClickListener(this);
		returnLL.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		sendCodeBtn.setOnClickListener(this);
		isShowPsd.setOnClickListener(this);
		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Text enables the send button and an empty field disables it, but only while no
				// countdown runs, so during a countdown the timer alone controls it.
				if (et_phone.getText().length() != 0) {
					if (!isBegin) {
						sendCodeBtn.setEnabled(true);	
					}
					setPhone = true;				
				} else {
					setPhone = false;
					if (!isBegin) {
						sendCodeBtn.setEnabled(false);					
					}
				}
				setFinishBtn();
			}
		});
		codeEd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Only presence is checked here; the code content is left for the server.
				if (codeEd.getText().length() != 0) {
					setCode = true;				
				} else {
					setCode = false;
				}
				setFinishBtn();
			}
		});
		psdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				String s = arg0.toString();
				// MyUtils.isNull decides emptiness here while the other watchers test length;
				// password strength is checked only on submit.
				if (MyUtils.isNull(s)) {
					setPsd = false;
				} else {
					setPsd = true;
				}
				setFinishBtn();
			}
		});
	}

	/**
	 * Recomputed after every edit, e.g. phone and code filled but an empty password leaves the
	 * button disabled.
	 */
	public void setFinishBtn() {
		
		if (setPhone && setCode && setPsd) {
			btn_next.setEnabled(true);
		} else {
			btn_next.setEnabled(false);
		}
	
	}
	@Override
	public void initData() {
		// 62000 ms total with 1000 ms ticks; onTick subtracts one second, so the shown count
		// starts near 60.
		time = new TimeCount(62000,1000);//构造CountDownTimer对象
		
		tv_country.setText("+86");
		// Keeps the area code sent in requests in step with the default label.
		mCountryCode = "+86";
	}

	
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.login_find_back_psd, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_find_back_psd);
		myAnimation = new MyAnimationUtils();
		// Adds this screen to the shared activity list that onDestroy removes it from.
		InfoCache.getInstance().getArrAcs().add(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_phone = (EditText) findViewById(R.id.et_phone);
		
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		tv_country = (TextView) findViewById(R.id.tv_country);
		codeEd = (EditText) findViewById(R.id.et_code);
		psdEt = (EditText) findViewById(R.id.et_psd);
		sendCodeBtn = (Button) findViewById(R.id.btn_send_code);
		sendTv = (TextView) findViewById(R.id.tv_send_code);
		isShowPsd = (ImageView) findViewById(R.id.imgv_show_psd);
		psdFilter = new SetPsdEditText(this, psdEt);
		psdFilter.setPsdMode(0);
		// Both buttons start disabled until the text watchers enable them.
		sendCodeBtn.setEnabled(false);
		btn_next.setEnabled(false);
	}
	
	private final String CHINA_INLAND = "+86";  //中国大陆
	private final String CHINA_HONGKONG = "+0852";  //香港
	/**
	 * Sent as itdc in both requests; only onItemClick changes it after initData.
	 */
	private String mCountryCode = CHINA_INLAND;
	
	protected void showCountryDialog() {
		// One dialog is reused, but its title, adapter and listeners are set again on every open;
		// row taps go to onItemClick and the dismiss view to onClick.
		if (mListDialog == null) {
			mListDialog = new ListDialog(this);
		}
		mListDialog.setTitle(getString(R.string.address_country));
		mListDialog.setDeleteViewListener(this);
		mListDialog.getListView().setAdapter(new ArrayAdapter<String>(
				this, R.layout.dialog_language_item,
				R.id.language_dialog_item_text, getResources().getStringArray(R.array.register_country)));
		mListDialog.getListView().setOnItemClickListener(this);
		mListDialog.show();
	}
	
	/**
	 * 调用发送验证码接口
	 * @param phoneNum
	 */
	public void sendCodeRequest(String phoneNum) {
		// The reply, including the fixed registerType of 3, is handled by myhandler, which also
		// hides this loading view.
		showLoading(2);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("itdc", mCountryCode);//地区代码
		hs.put("phoneNumber", phoneNum);//手机号
		hs.put("registerType", "3");
		MyNetWorkUtil.getCode(hs, myhandler);
	}
	@Override
	public void onClick(View v) {
		// Both texts are read for every click, though only the submit and send-code cases use
		// them.
		String phoneNum = et_phone.getText().toString();
		String psd = psdEt.getText().toString();
		switch (v.getId()) {
		case R.id.dialog_list_dismiss:			
			mListDialog.dismiss();
			break;
		case R.id.btn_next:
			// The MyUtils.checkPass rule must pass before any request; failure toasts and returns
			// without showing loading.
			if (!MyUtils.checkPass(psd)) {
				showToast("\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e\u516d\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165");
				return;
			}
			showLoading(2);
			HashMap<String, String> hss = new HashMap<String, String>();
			hss.put("itdc", mCountryCode);//地区代码
			hss.put("phoneNumber", phoneNum);//手机号
			hss.put("captcha", codeEd.getText().toString());//验证码
			hss.put("password", psd);
			hss.put("isAgree", "0");
			// The reply reaches myhandler, where 163 opens LoadActivity and 164 toasts failure.
			LoginBiz.checkPhoneForPsd(hss, myhandler);
			break;
		case R.id.imgv_show_psd:
			// The selected state mirrors whether SetPsdEditText currently shows the password as
			// plain text.
			if (isShowPsd.isSelected()) {
				isShowPsd.setSelected(false);
				psdFilter.setPsdCiphertext();
			} else {
				isShowPsd.setSelected(true);
				psdFilter.setPsdText();
			}
			break;
		case R.id.ll_return:
			finish();
			break;
		case R.id.tv_country:
			showCountryDialog();
			break;
		case R.id.btn_send_code:
			sendCodeRequest(phoneNum);
			break;

		default:
			break;
		}
	}
	/**
	 * 处理发送短信和设置新密码的请求结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the loading view first, whatever its code.
			hideLoading();
			switch (msg.what) {
			case 66:
				showToast("\u53d1\u9001\u77ed\u4fe1\u6210\u529f");
				// isBegin is set before the timer starts so the phone watcher stops touching the
				// send button; the button is then swapped for the countdown text.
				isBegin = true;
				time.start();
				sendTv.setVisibility(View.VISIBLE);
				myAnimation.enterAlpha(LoginFindBackPsd.this, sendTv);
				sendCodeBtn.setVisibility(View.GONE);
				sendCodeBtn.setEnabled(false);
				myAnimation.exitAlpha(getApplicationContext(), sendCodeBtn);
				break;
			case 67:
				// The error text arrives in msg.obj and is shown as is.
				String code = (String) msg.obj;
				showToast(code);
				break;
			case 163:
				showToast("\u8bbe\u7f6e\u65b0\u5bc6\u7801\u6210\u529f");
				toNextActivity();
				break;
			case 164:
				showToast("\u8bbe\u7f6e\u65b0\u5bc6\u7801\u5931\u8d25");
				break;
			case 1000:
				Toast.makeText(LoginFindBackPsd.this, R.string.request_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mListDialog.dismiss();
		
		// Position 1 picks the Hong Kong code; position 0 and any other position fall back to the
		// mainland code, and the label and mCountryCode are always set together.
		switch (position) {
		case 0://大陆
			tv_country.setText("+86");
			mCountryCode = CHINA_INLAND;
			break;
		case 1://香港
			tv_country.setText("+0852");
			mCountryCode = CHINA_HONGKONG;
			break;
	
		default:	
			tv_country.setText("+86");
			mCountryCode = CHINA_INLAND;
			break;
		}
	
		
	}
	
	/** 
	 * 定义一个倒计时的内部类
	 *
	 */
     private class TimeCount extends CountDownTimer {        
         public TimeCount(long millisInFuture, long countDownInterval) {
               super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
           }        
         @Override
           public void onFinish() {//计时完毕时触发
        	// Only here does isBegin go back to false, so the phone watcher regains control of the
        	// send button once the timer ends.
        	isBegin = false;
         
           }        
         @Override
           public void onTick(long millisUntilFinished){//计时过程显示
        	 long  time = millisUntilFinished;
        	 String data = getResources().getString(R.string.textview_register_send_notification);
        	
        	 // Shows whole seconds minus one: with 5400 ms left, 5400 / 1000 - 1 = 4. With 1000 to
        	 // 1999 ms left the result is 0, so the text is hidden and the send button restored
        	 // before onFinish runs.
        	 time = (time / 1000) - 1;
        	 data = String.format(data, ""+ time);
        	 sendTv.setText(data);
        	 if (0 == time) {
        		 sendTv.setVisibility(View.GONE);
        		 sendCodeBtn.setVisibility(View.VISIBLE);
        		 sendCodeBtn.setEnabled(true);  
        		 myAnimation.enterAlpha(LoginFindBackPsd.this, sendCodeBtn);
        		 myAnimation.exitAlpha(getApplicationContext(), sendTv);
			 }
         }

      }
}
