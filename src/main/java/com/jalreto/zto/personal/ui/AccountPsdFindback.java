/*
 * Recovers the withdrawal password by verifying an SMS code sent to the stored courier's phone
 * number. Tapping the get-code text asks PsdBiz to send a code. The finish button, enabled once
 * the code field conforms, sends the entered code for checking. The handler reports each reply: 66
 * and 67 for sending the code, 111 for a passed check, and 112 for a rejected one. A passed check
 * opens WithdrawPsdActivity with type 1 and closes this screen.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;

import java.util.HashMap;

/**
 * 类说明：找回提现密码
 */
public class AccountPsdFindback extends BaseKtActivity<Entity> {
	private Button finishBtn;
	private TextView getCodeTv;
	private String phoneNumber;
    private String code;
    private int isCodeEnable;
    private EditText codeEt;
    private boolean isWriteCode;
    private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
    	hideLoading();
    	 switch (msg.what) {
 	    case 1000:
 	    	Toast.makeText(AccountPsdFindback.this, "网络不给力", Toast.LENGTH_SHORT).show();
 		     break;
 		case 67:
 			Toast.makeText(AccountPsdFindback.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
 			break;
 		case 66:
 			Toast.makeText(AccountPsdFindback.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
 			break;
 		case 111:
			Intent intent = new Intent(context,WithdrawPsdActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
			break;
 		case 112:
 			// msg.obj carries the server's error code as an Integer. This local hides the code
 			// field. Only 100006 (wrong code) and 100107 (expired code) produce a toast; any other
 			// value shows nothing.
 			int code = (Integer) msg.obj;
			if (code== 100006) {
				Toast.makeText(AccountPsdFindback.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}else if (code==100107) {
				Toast.makeText(AccountPsdFindback.this, "验证码已失效，请重试", Toast.LENGTH_SHORT).show();
			}
 			break;
 		} 	
    }
    };
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_psd_findback, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1,R.string.textview_title_psd_manage);
		getCodeTv= (TextView) findViewById(R.id.tv_getcode);
		finishBtn= (Button) findViewById(R.id.btn_finish);
		codeEt= (EditText) findViewById(R.id.et_code);
		
		User user = SpUtil.getCourierInfo(context);
		// Read once when the screen is built and used for both the send request and the verify
		// request.
		phoneNumber = user.userPhoneNo;
		
		getCodeTv.setEnabled(true);
		finishBtn.setEnabled(false);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		getCodeTv.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		
		UIUtils ui=new UIUtils();
		//判断验证码是否填写
		ui.checkEtForLength(1, 0, codeEt);
		ui.setOnEtIsConformListener(new UIUtils.OnEtIsConformListener() {
			
			@Override
			public void isConform(boolean isConform, int id) {
				if (!isConform) {
					//验证码未填写完整
					isWriteCode=false;
				}else {
					isWriteCode=true;
				}
				setFinishEnable();
			}
		});
		
	}
	//设置完成按钮不可用直到用户填写完基本组件
	public void setFinishEnable() {
		if (isWriteCode) {
			finishBtn.setEnabled(true);
		}else {
			finishBtn.setEnabled(false);
		}
	}
	
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			HashMap<String, String> hs=new HashMap<String, String>();
			hs.put("phoneNumber", phoneNumber);
			// Both requests use the same captchaType, "4", and the same phone number.
			hs.put("captchaType", "4");
			PsdBiz.getCode(hs, handler);
			break;
		case R.id.btn_finish:
			HashMap<String, String> hs1 = new HashMap<String, String>();
			// The code is read from the field only at tap time, so later edits are sent on the
			// next tap.
			code = codeEt.getText().toString();
			hs1.put("phoneNumber", phoneNumber);
			hs1.put("captcha", code);
			hs1.put("captchaType", "4");
			PsdBiz.verificationCode(hs1, handler);
			break;

		default:
			break;
		}
	}

}
