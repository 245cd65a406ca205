/*
 * Sets the withdrawal password for the signed-in courier. Confirm is enabled once the field holds
 * at least six characters. A click rejects a password equal to the cached login password;
 * otherwise the phone number and password are sent through AccountBiz. On reply 200, handler marks
 * the cached user as having a withdrawal password, opens MyAccountActivity and finishes, while 0
 * and 1000 show failure toasts. An eye icon toggles plain and hidden text through SetPsdEditText,
 * and its selected state tracks which mode is shown.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class WithdrawPsdActivity extends BaseKtActivity<Entity> {
	private Button confirmBtn;
	private ImageView isShowPsd,delIv;
	private EditText psdEt;
	private SetPsdEditText psdFilter;
	/**
	 * Written by setExtractCashPwd each time a request is sent.
	 */
	private String password;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
			case 0:
				showToast("设置失败");
				break;
				
			case 200:
				showToast("设置密码成功");
				User user = SpUtil.getCourierInfo(context);
				// The cached user is rewritten with hasWdPwd set to 1 and saved back through
				// SpUtil.
				user.hasWdPwd = 1;
				SpUtil.saveCourierInfo(context, user);
				Intent intent=new Intent(context,MyAccountActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1000:
				showToast(R.string.request_error);
				break;
			}
		}
	};

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_set_withdraw_psd, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_set_withdraw_psd);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setEnabled(false);
		isShowPsd = (ImageView) findViewById(R.id.imgv_show_psd);
		psdEt = (EditText) findViewById(R.id.et_psd);
		delIv = (ImageView) findViewById(R.id.iv_delete);
		// Starts unselected, matching the hidden-text mode set on psdFilter just below.
		isShowPsd.setSelected(false);
		psdFilter = new SetPsdEditText(this, psdEt);
		psdFilter.setPsdMode(0);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		confirmBtn.setOnClickListener(this);
		isShowPsd.setOnClickListener(this);
		delIv.setOnClickListener(this);
		psdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str=s.toString();
				// The delete icon is shown whenever there is text and hidden through setViewInShow
				// when the field is empty.
				if (str.length()>0) {
					setViewShow(delIv);
				}else {
					setViewInShow(delIv);
				}
				// Six characters is the minimum: "12345" leaves confirm disabled, while "123456"
				// enables it.
				if (str.length()>=6) {
					confirmBtn.setEnabled(true);
				}else {
					confirmBtn.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	public  void setExtractCashPwd(){
		password=psdEt.getText().toString();
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("phoneNumber", user.userPhoneNo);
		// The password is sent as typed, read again from the field rather than from the password
		// field.
		hs.put("extractCashPwd", psdEt.getText().toString());
		AccountBiz.setExtractCashPwd(hs, handler);
	}
	
	/**
	 * 校验新设置的密码是否与原登录密码相同
	 */
	public boolean checkIsSame(String psd){
		boolean flag=false;
		String loadPsd=SpUtil.getCourierInfo(context).userPassword;
		// If either value is null the method returns true, so the click shows the same-password
		// toast instead of sending a request.
		if (psd==null||loadPsd==null) {//防止空指针异常
			flag=true;
		}else if (psd.equals(loadPsd)) {
			flag=true;
		}
		return  flag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			psdEt.setText("");
			break;
		case R.id.btn_confirm:
			if (checkIsSame(psdEt.getText().toString())) {
				showToast("提现密码和登录密码不能相同");
			}else
				setExtractCashPwd();
			break;
		case R.id.imgv_show_psd:
			// Selected means the text is visible; clicking switches back to ciphertext and clears
			// the flag, and otherwise shows plain text and sets it.
			if (isShowPsd.isSelected()) {
				isShowPsd.setSelected(false);
				psdFilter.setPsdCiphertext();
			} else {
				psdFilter.setPsdText();
				isShowPsd.setSelected(true);
			}
			break;
		}
	}
}
