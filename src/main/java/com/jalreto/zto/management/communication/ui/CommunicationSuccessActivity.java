package com.jalreto.zto.management.communication.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

/**
 * Confirmation page shown after a group send. Both the button and the return area only finish this
 * activity.
 */
public class CommunicationSuccessActivity extends BaseKtActivity<Entity> {
	private Button finishBtn;
	private TextView successTv;
	
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.activity_communication_success, null);
		baseViewLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		initLeftView();
		initTitleView(1, R.string.textview_communication_group_sending);
		
		finishBtn = (Button) findViewById(R.id.communication_btn_sure);
		successTv = (TextView) findViewById(R.id.communication_success);
		
	}

	@Override
	public void initData() {
		// The success text is set in code, not taken from the layout.
		successTv.setText("发送成功");
		finishBtn.setText(R.string.button_return);	
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communication_btn_sure:
			this.finish();
			break;	
		case R.id.ll_return:
			this.finish();
			break;

		default:
			break;
		}
	}

	

}
