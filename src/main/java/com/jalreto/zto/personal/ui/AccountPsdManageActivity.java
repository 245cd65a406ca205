/*
 * Menu for the withdrawal-password settings, with two rows. The modify row opens AccountModifyPsd.
 * The forgot-password row opens AddBankCardInfo with type 3. The handler only hides loading and
 * shows a network toast for code 1000.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

/**
 * 类说明：管理提现设置页面
 */
public class AccountPsdManageActivity extends BaseKtActivity<Entity> {
	private RelativeLayout findbackPsdRl;// 忘记密码
	private RelativeLayout modifyPsdRl;//修改密码
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 1000:
				Toast.makeText(AccountPsdManageActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_psd_manage, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1,R.string.textview_title_psd_manage);
		modifyPsdRl= (RelativeLayout) findViewById(R.id.rl_psd_manage_modify);
		findbackPsdRl= (RelativeLayout) findViewById(R.id.rl_psd_manage_find_back);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		modifyPsdRl.setOnClickListener(this);
		findbackPsdRl.setOnClickListener(this);
	}
	
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_psd_manage_modify:
			Intent intent = new Intent(context,AccountModifyPsd.class);
			startActivity(intent);
			break;
		case R.id.rl_psd_manage_find_back:
			// Reuses the intent variable declared in the modify case. Java allows this because all
			// cases share the switch block's scope.
			intent = new Intent(context,AddBankCardInfo.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		}
	}

}
