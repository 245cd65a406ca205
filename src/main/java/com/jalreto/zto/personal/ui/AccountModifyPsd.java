/*
 * Lets the courier change the withdrawal password by typing the old and new password. The confirm
 * button stays disabled until both fields pass the length check. Two UIUtils watchers drive the
 * screen: one shows or hides each field's clear icon, and the other sets isWriteOldPsd and
 * isWritePsd, which setFinishEnable combines. Confirming sends both passwords, with the stored
 * courier's phone number, through PsdBiz. The handler then shows an error toast, or a success
 * toast and closes the screen.
 */
package com.jalreto.zto.personal.ui;

import android.os.Handler;
import android.os.Message;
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
import com.jalreto.zto.util.UIUtils;

import java.util.HashMap;

public class AccountModifyPsd extends BaseKtActivity<Entity> {
	private EditText oldPsdEt;
	private EditText psdEt;
	private ImageView showNewImage;
	private ImageView delIv;
	private ImageView delNewIv;
	private SetPsdEditText psdUtils;
	private Button confirmBtn;
	private SetPsdEditText oldPsdUtils;
	private String newPsd;
	private String oldPsd;
	private boolean isWritePsd;
	private boolean isWriteOldPsd;

	/**
	 * Every reply first hides the loading indicator that setExtractCashPwd showed. Code 0 means
	 * the change failed, 1000 means a network error, and 200 means success, which also closes the
	 * activity.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 0:// 修改提现账户密码
				Toast.makeText(AccountModifyPsd.this, "修改提现密码失败", Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				Toast.makeText(AccountModifyPsd.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 200:
				Toast.makeText(AccountModifyPsd.this, "修改提现密码成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_psd_modify, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1,R.string.textview_title_psd_manage);
		confirmBtn= (Button) findViewById(R.id.btn_confirm);
		oldPsdEt= (EditText) findViewById(R.id.et_old_psd);
	    psdEt= (EditText) findViewById(R.id.et_new_psd);
	    showNewImage= (ImageView) findViewById(R.id.imgv_show_new_psd);
	    delIv= (ImageView) findViewById(R.id.iv_delete);
	    delNewIv= (ImageView) findViewById(R.id.iv_delete_new);
	    
	    // Each field gets its own SetPsdEditText, so the show-password toggle in onClick changes
	    // only the new-password field.
	    psdUtils=new SetPsdEditText(this, psdEt);
	    oldPsdUtils = new SetPsdEditText(this, oldPsdEt);
	    
	    psdUtils.setPsdMode(0);
	    oldPsdUtils.setPsdMode(0);
	    
	    // Starts disabled and is enabled only through setFinishEnable once both length checks in
	    // initListener pass.
	    confirmBtn.setEnabled(false);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		confirmBtn.setOnClickListener(this);
		showNewImage.setOnClickListener(this);
		delIv.setOnClickListener(this);
		delNewIv.setOnClickListener(this);
		
		// This watcher uses a threshold of 0 and only controls the clear icons. The switch below
		// maps id 0 to the old field and id 1 to the new field, matching the ids passed here.
		UIUtils uiIsNull=new UIUtils();
		uiIsNull.checkEtForLength(0, 0, oldPsdEt);
		uiIsNull.checkEtForLength(1, 0, psdEt);
		
		uiIsNull.setOnEtIsConformListener(new UIUtils.OnEtIsConformListener() {
			@Override
			public void isConform(boolean isConformy, int id) {
				switch (id) {
				case 0:
					if (!isConformy) {
						setViewInShow(delIv);
					}else {
						setViewShow(delIv);
					};
					break;
				case 1:
					if (!isConformy) {
						setViewInShow(delNewIv);
					}else {
						setViewShow(delNewIv);
					}
					break;
				default:
					break;
				}
			}
		});
		
		// A second, separate watcher with a threshold of 6 controls the confirm button. A field
		// can therefore show its clear icon while confirm stays disabled.
		UIUtils ui=new UIUtils();
		ui.checkEtForLength(0, 6, oldPsdEt);
		ui.checkEtForLength(1, 6, psdEt);
		ui.setOnEtIsConformListener(new UIUtils.OnEtIsConformListener() {
			@Override
			public void isConform(boolean isConformy, int id) {
				switch (id) {
				case 0:
					if (!isConformy) {
						isWriteOldPsd=false;
					}else {
						isWriteOldPsd=true;
					};
					setFinishEnable();
					break;
				case 1:
					if (!isConformy) {
						isWritePsd=false;
					}else {
						isWritePsd=true;
					}
					setFinishEnable();
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Both flags must be true; for example, a conforming old password with a non-conforming new
	 * one keeps confirm disabled.
	 */
	public void setFinishEnable() {
		if (isWriteOldPsd&&isWritePsd) {
			confirmBtn.setEnabled(true);
		}else {
			confirmBtn.setEnabled(false);
		}
	}
	
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	
	/**
	 * 修改提现账户密码
	 */
	public void setExtractCashPwd(){
		oldPsd = oldPsdEt.getText().toString();
		newPsd = psdEt.getText().toString();
		// The phone number comes from the courier saved through SpUtil, not from anything the user
		// types.
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("phoneNumber", user.userPhoneNo);
		hs.put("oldExtractCashPwd", oldPsd);
		hs.put("newExtractCashPwd", newPsd);
		// The request is sent before showLoading. Each reply code handled by handler hides the
		// indicator again.
		PsdBiz.modifyExtractCashPwd(hs, handler);
		showLoading(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			oldPsdEt.setText("");
			break;
		case R.id.btn_confirm:
			setExtractCashPwd();
			break;
		case R.id.iv_delete_new:
			psdEt.setText("");
			break;
		case R.id.imgv_show_new_psd:
			// The selected state of the eye icon tracks whether the new password is shown as plain
			// text. Each tap flips both the icon state and the field mode.
			if (showNewImage.isSelected()) {
				showNewImage.setSelected(false);
				psdUtils.setPsdCiphertext();
			}else {
				psdUtils.setPsdText();
				showNewImage.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

}
