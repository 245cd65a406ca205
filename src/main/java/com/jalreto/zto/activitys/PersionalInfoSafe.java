/*
 * Lets the logged-in courier change their password. The old password is checked against the cached
 * user, and the change request is answered through a Handler. initview builds the views and
 * initData loads the cached user. initListener wires two field checkers: one shows or hides the
 * delete icons, the other sets two flags that enable the confirm button. When the server replies
 * 200, the new password is written into the cached user and saved before the screen closes.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;

import java.util.HashMap;

/**
 * @Description 个人中心的修改密码模块
 *
 *
 */
public class PersionalInfoSafe extends BaseKtActivity<Entity> {

	private EditText oldPsdEt,psdEt;
	private ImageView showNewImage,delIv,delNewIv;
	private Button confirmBtn;
	private SetPsdEditText oldPsdUtils,psdUtils;
	private User user;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_center_safe, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.textview_center_info_safe);
		oldPsdEt=(EditText) findViewById(R.id.et_old_psd);
		psdEt=(EditText) findViewById(R.id.et_new_psd);
		confirmBtn=(Button) findViewById(R.id.btn_confirm);
		delIv=(ImageView) findViewById(R.id.iv_delete);
		showNewImage=(ImageView) findViewById(R.id.imgv_show_new_psd);
		delNewIv=(ImageView) findViewById(R.id.iv_delete_new);
		oldPsdUtils=new SetPsdEditText(this,oldPsdEt);
		psdUtils=new SetPsdEditText(PersionalInfoSafe.this,psdEt);
		psdUtils.setPsdMode(0);
		oldPsdUtils.setPsdMode(0);
		// Starts disabled; only setFinishEnable turns it on, once both flags below are true.
		confirmBtn.setEnabled(false);
	}

	@Override
	protected void onBackListener() {
		finish();
		super.onBackListener();
	}

	@Override
	public void initData() {
		// Must run before any confirm click, because checkOldPsd and modifyPas both read user.
		user=SpUtil.getCourierInfo(this);
	}

	@Override
	public void initListener() {
		confirmBtn.setOnClickListener(this);
		showNewImage.setOnClickListener(this);
		delIv.setOnClickListener(this);
		delNewIv.setOnClickListener(this);
		// This checker uses threshold 0 and only toggles the delete icons. Ids 0 and 1 stand for
		// the old and new field and are matched in the switch.
		UIUtils uiIsNull=new UIUtils();
		uiIsNull.checkEtForLength(0, 0, oldPsdEt);
		uiIsNull.checkEtForLength(1, 0, psdEt);
		uiIsNull.setOnEtIsConformListener(new UIUtils.OnEtIsConformListener() {

			@Override
			public void isConform(boolean isConformy, int id) {
				switch(id){
				case 0:
					if(!isConformy)
						setViewInShow(delIv);
					else
						setViewShow(delIv);
					break;
				case 1:
					if(!isConformy)
						setViewInShow(delNewIv);
					else
						setViewShow(delNewIv);
					break;
				}
			}
		});
		// This checker uses threshold 6 and drives the enable flags. Each callback updates one
		// flag and then re-evaluates the button, so the order in which the fields change does not
		// matter.
		UIUtils ui=new UIUtils();
		ui.checkEtForLength(0, 6, oldPsdEt);
		ui.checkEtForLength(1, 6, psdEt);
		ui.setOnEtIsConformListener(new UIUtils.OnEtIsConformListener() {

			@Override
			public void isConform(boolean isConformy, int id) {
				switch(id){
				case 0:
					if(!isConformy){
						isWriteOldPsd=false;
					}else
						isWriteOldPsd=true;
					setFinishEnable();
					break;
				case 1:
					if(!isConformy){
						isWritePsd=false;
					}else
						isWritePsd=true;
					setFinishEnable();
					break;
				}
			}
		});

	}
	/**
	 * Both flags start false and are written only by the second checker's callback, so the button
	 * stays disabled until each field has reported conforming.
	 */
	private boolean isWriteOldPsd,isWritePsd;

	//使确定按钮可以使用
	public void setFinishEnable(){
		if(isWriteOldPsd&&isWritePsd){
			confirmBtn.setEnabled(true);
		}else{
			confirmBtn.setEnabled(false);
		}
	}

	//点击屏幕其他没有标志的地方隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		View focus = getCurrentFocus();
		if (focus == null)
			return super.onTouchEvent(event);
        // Returns the result of the hide call, so the touch counts as consumed only when a focused
        // view existed and the keyboard was hidden.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0); //强制隐藏键盘
	}

	public boolean checkOldPsd(){
		 // Exact comparison with no trimming, so "abc " does not match a stored "abc".
		 return oldPsdEt.getText().toString().equals(user.userPassword);
	}

	public boolean checkOldPsdNull(){
		return MyUtils.isNull(oldPsdEt.getText().toString());
	}

	public void modifyPas(){
		String newPsd=psdEt.getText().toString();
		HashMap<String,String> hs=new HashMap<String,String>();
		// The server key userId takes the courier id, not a separate user id; editType is always
		// "courier".
		hs.put("userId", user.courierId);
		hs.put("password", oldPsdEt.getText().toString());
		hs.put("newPassword", newPsd);
		hs.put("editType", "courier");
		// The request runs asynchronously. The loading indicator shown here is hidden in
		// handleMessage for every reply code.
		MyNetWorkUtil.modifyPsdRequest(hs, handler);
		showLoading(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			oldPsdEt.setText("");
			break;
		case R.id.btn_confirm:
			// Checks run in this order: an empty old password first, then the local match, and
			// only then the network call.
			if(checkOldPsdNull())
				showToast("请输入旧密码");
			else if (checkOldPsd()) {
				modifyPas();
			}else{
				showToast("输入的旧密码错误，请重新输入");
			}
			break;
		case R.id.iv_delete_new:
			psdEt.setText("");
			break;
		case R.id.imgv_show_new_psd:
			// The icon's selected state records whether the new password is shown as plain text;
			// each click flips it.
			if (showNewImage.isSelected()) {
				showNewImage.setSelected(false);
				psdUtils.setPsdCiphertext();
			} else {
				psdUtils.setPsdText();
				showNewImage.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler=new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			// 200 means success, 0 failure and 1000 a network problem. Any other code only hides
			// the loading indicator.
			switch (msg.what) {
			case 200:
				showToast("修改成功");
				Toast.makeText(PersionalInfoSafe.this, "修改成功", 0).show();
				// Persisting the new password means later checkOldPsd calls compare against it
				// rather than the old one.
				user.userPassword=psdEt.getText().toString();
				SpUtil.saveCourierInfo(PersionalInfoSafe.this,user);
				finish();
				break;
			case 0:
				showToast("修改失败");
				break;
			case 1000:
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

}
