/*
 * Edits the courier's other phone number despite the class name. The stored courier info fills the
 * field, and the right-title action sends courierId and the entered number to the server, with the
 * handler reacting to the reply. On 200 the stored courier info is updated and the screen closes
 * with result code 200; on 0 the stored value is set back to the number shown at start.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class PersionalInfoNameActivity extends BaseKtActivity<Entity> {
	
	private EditText phoneEt;
	/**
	 * Kept from initData so a failed update can restore it.
	 */
	private String oldPhone;
	private User user;
	private ImageView cancleImgv;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_info_modify, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_persional_modify_phone);
		initRightView("保存");
		
		
		phoneEt = (EditText) findViewById(R.id.ed_center_info_modify_name);
		cancleImgv = (ImageView) findViewById(R.id.imgv_cancle);
	}

	@Override
	public void initData() {
		user = SpUtil.getCourierInfo(this);
		phoneEt.setText(user.otherPhone);
		oldPhone = user.otherPhone;

	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		cancleImgv.setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.imgv_cancle:
			phoneEt.setText("");
			break;
		case R.id.tv_right:
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("courierId", user.courierId);
			// resloveNull is applied to the entered text before it is sent.
			hs.put("otherPhone", MyUtils.resloveNull(phoneEt.getText().toString()));
			PersionalCenterBiz.setOtherPhone(hs, handler);
			break;

		default:
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// update succeeded
			case 200:
				// Reads the field again when the reply arrives, so edits made while the request
				// was pending are what gets saved.
				user.otherPhone = phoneEt.getText().toString();
				SpUtil.saveCourierInfo(PersionalInfoNameActivity.this, user);
				Intent intent = new Intent(PersionalInfoNameActivity.this, PersionalInformationActivity.class);
				// Uses 200 as the result code, not Activity.RESULT_OK.
				setResult(200, intent);
				PersionalInfoNameActivity.this.finish();
				break;
			// update failed, restore the old phone
			case 0:
				showToast("修改固定电话失败");
				user.otherPhone = oldPhone;
				SpUtil.saveCourierInfo(PersionalInfoNameActivity.this, user);
				break;
			// Codes 21 and 22 only show upload toasts and change no state.
			case 21:
				Toast.makeText(PersionalInfoNameActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(PersionalInfoNameActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
				break;
			// network error
			case 1000:
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

}
