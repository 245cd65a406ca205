/*
 * Lets the user enter an account holder name and account number and submit them as a withdrawal
 * account. Each field has a SetPsdEditText helper that reports whether its input conforms. Each
 * report sets a flag and shows or hides that field's clear icon, and setButtonShow enables confirm
 * only while both flags are true. Confirm sends the two fields, plus the phone number and uuid
 * read from stored courier info in initData, through PsdBiz.addCourierAccount. The result comes
 * back as a Message to the handler, which closes the screen on code 200 and shows a toast
 * otherwise.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

public class AddAlipayAccountNum extends BaseKtActivity<Entity> {

	private ImageView nameDelIv;
	private ImageView delIv;
	private EditText nameEt;
	private EditText accountNumEt;
	private Button confirmBtn;
	private String accountNum;
	private String phoneNumber;
	private String uuid;
	private String userName;
	/**
	 * Set only by the name field's listener; confirm is enabled only while this and isFillcardEt
	 * are both true.
	 */
	private boolean isFillcardholderEt = false;
	private boolean isFillcardEt = false;
	private SetPsdEditText accountSet;
	private SetPsdEditText numberSet;
	/**
	 * Notifies any receiver registered for this action, with extra "finish" set to 1, just before
	 * this screen closes on success.
	 */
	public void sendBroadcastForFinish(){
		Intent intent = new Intent("broadcast.selectPaymentPlatform.finish.action");
		intent.putExtra("finish", 1);
		sendBroadcast(intent);
		
	}

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_add_alipay_num, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_add_alipay_num);

		nameDelIv = (ImageView) findViewById(R.id.iv_delete_name);
		delIv = (ImageView) findViewById(R.id.iv_delete);
		nameEt = (EditText) findViewById(R.id.et_name);
		accountNumEt = (EditText) findViewById(R.id.et_account_num);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		accountSet = new SetPsdEditText(context,nameEt);
		numberSet = new SetPsdEditText(context,accountNumEt);
		// Only the account number helper is switched to mode 1, and this happens before
		// setPsdText; the name helper keeps its default mode.
		numberSet.setPsdMode(1);
		numberSet.setPsdText();
		// Both flags start false, so this call leaves confirm disabled until both fields report
		// conforming input.
		setButtonShow();
	}

	@Override
	public void initData() {
		User user = SpUtil.getCourierInfo(context);
		phoneNumber = user.userPhoneNo;
		uuid = user.im.node;
	}

	@Override
	public void initListener() {
		confirmBtn.setOnClickListener(this);
		nameDelIv.setOnClickListener(this);
		delIv.setOnClickListener(this);
		accountSet.checkEtForLength(0, 0);
		numberSet.checkEtForLength(1, 0);
		numberSet.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {
			
			@Override
			public void isConform(boolean isConformy, int id) {
				// Reports for the account number field; the flag and the clear icon always change
				// together, and the button state is recomputed after each report.
				if(isConformy){
					isFillcardEt = true;
					delIv.setVisibility(View.VISIBLE);
				}else{
					isFillcardEt = false;
					delIv.setVisibility(View.INVISIBLE);
				}
				setButtonShow();
			}
		});
		accountSet.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {
			
			@Override
			public void isConform(boolean isConformy, int id) {
				if(isConformy){
					isFillcardholderEt = true;
					nameDelIv.setVisibility(View.VISIBLE);
				}else{
					isFillcardholderEt = false;
					nameDelIv.setVisibility(View.INVISIBLE);
				}
				setButtonShow();
			}
		});
	}

	public void setButtonShow() {
		if (isFillcardholderEt && isFillcardEt) {
			confirmBtn.setEnabled(true);
		} else {
			confirmBtn.setEnabled(false);
		}
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	/**
	 * Every reply, whatever its code, first calls hideLoading; codes not listed below get no
	 * further handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			// Success: the broadcast goes out before finish so listeners hear of it while this
			// screen is still open.
			case 200:
				ViewCreater.showMyToast(context);
				sendBroadcastForFinish();
				finish();
				break;
			case 1000:
				Toast toast = Toast.makeText(AddAlipayAccountNum.this, "网络不给力", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 0:
				// For code 0, msg.obj must hold an Integer or the cast fails; codes other than the
				// two below leave str as the empty string.
				int code = (Integer) msg.obj;
				String str = "";
				switch (code) {
				case 600001:
					 str = "添加快递员提现账号失败";
					break;
				case 600002:
					 str = "提现账号已存在";
					break;
				}
				toast =Toast.makeText(AddAlipayAccountNum.this,str,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_name:
			nameEt.setText("");
			break;
		case R.id.iv_delete:
			accountNumEt.setText("");
			break;
		case R.id.btn_confirm:
			HashMap<String, String> hs = new HashMap<String, String>();
			userName = nameEt.getText().toString();
			accountNum = accountNumEt.getText().toString();
			// This screen always sends "0" for accountType and bankType, whereas the bank card
			// screen takes both from the chosen bank.
			hs.put("accountType", "0");
			hs.put("accountName", userName);
			hs.put("accountNo", accountNum);
			hs.put("phoneNumber", phoneNumber);
			hs.put("uuid", uuid);
			hs.put("bankType", "0");
			PsdBiz.addCourierAccount(hs, handler);
			break;
		}
	}

}
