/*
 * A screen with a single sign button. Tapping it closes this screen and opens CourierSignActivity
 * with the extra "type" set to "courierSign". The return control only closes the screen. A handler
 * maps codes 21, 22 and 1000 to toasts after clearing the loading indicator.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;

/**
 * 我的签名
 */
public class PersionalMySignActivity extends BaseKtActivity<Entity> {

	private Button signBtn;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_my_sign, null);
		baseViewLL.addView(view);
		
		initLeftView();
		initTitleView(1, R.string.textview_my_sign);
		
		signBtn = (Button) findViewById(R.id.btn_sign);
	}

	@Override
	public void initData() {
	
	}

	@Override
	public void initListener() {
		signBtn.setOnClickListener(this);
		returnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			this.finish();
			break;
		case R.id.btn_sign://签名
			// finish only marks this activity to close, so the start below still runs. Because it
			// is finished, pressing back in the signing screen does not return here.
			this.finish();
			final Intent intent = new Intent(this, CourierSignActivity.class);
			intent.putExtra("type", "courierSign");
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	/**
	 * 消息
	 */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		// The loading indicator is cleared for every message before the code is checked.
    		hideLoading();
			switch (msg.what) { 
    			case 21:
    				Toast.makeText(PersionalMySignActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
    				break;
	    		case 22:
	    			Toast.makeText(PersionalMySignActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 1000:
	    			Toast.makeText(PersionalMySignActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
	    			break;
    		}
    	}
    };
}
