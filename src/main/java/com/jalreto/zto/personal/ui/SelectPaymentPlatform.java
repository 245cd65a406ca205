/*
 * Lets the user pick a payout platform to add: bank card, Alipay or WeChat. For the bank card and
 * Alipay tiles it asks for confirmation and then opens AddBankCardInfo with a type extra. The tile
 * click writes the shared type field, which the dialog's confirm listener reads later, so the
 * click always comes before the dialog button. A GoodsBroadcastReceiver is registered for
 * ACTION_FINISH while the views are built and is unregistered in onDestroy. The receiver is built
 * with this activity as its listener, and reflishListener closes the screen.
 */
package com.jalreto.zto.personal.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.view.ViewCreater;

public class SelectPaymentPlatform extends BaseKtActivity<Entity>implements CollectListener {
	
	/**
	 * Action string used to build the IntentFilter in registBoardcast; only broadcasts carrying it
	 * reach the receiver registered here.
	 */
	public final static String ACTION_FINISH = "broadcast.selectPaymentPlatform.finish.action";
	private GoodsBroadcastReceiver mReceiver01;
	private IntentFilter mFilter01;
	private RelativeLayout bankCardRl;
	private LinearLayout alipayLL,wecatLL;
	private ImageView wecatIv;
	private Dialog dialog;
	/**
	 * Set by onClick before a dialog opens and read later by itemsOnClick: 0 for the bank card
	 * tile, 1 for the Alipay tile.
	 */
	private int type;

	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	// The loading indicator is hidden for every message before dispatch; only what 1000
        	// shows a toast, and other values are ignored.
        	hideLoading();
			switch (msg.what) {
			
			case 1000:
				Toast.makeText(SelectPaymentPlatform.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
        }
	};
	
	@Override
	public void initview() {
		context = this;
		// Registered before the layout is inflated; onDestroy unregisters mReceiver01 without a
		// check, so it relies on this call having run.
		registBoardcast();
		View view = inflater.inflate(R.layout.account_payment_platform, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_payment_platform);
		
		bankCardRl=(RelativeLayout)findViewById(R.id.rl_add_bank_card);
		alipayLL=(LinearLayout)findViewById(R.id.ll_add_alipay);
		wecatLL=(LinearLayout)findViewById(R.id.ll_add_wecat);
		wecatIv=(ImageView)findViewById(R.id.iv_wecat_logo);
		
		wecatIv.setImageResource(R.drawable.ic_wecat_logo_enable);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		bankCardRl.setOnClickListener(this);
		alipayLL.setOnClickListener(this);
		wecatLL.setOnClickListener(this);
	}
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver01);
	}
	@Override
	public void onClick(View v) {
		String leftBtn=getResources().getString(R.string.button_cancle);
		String rightBtn=getResources().getString(R.string.button_confirm);
		String title=getResources().getString(R.string.title_prompt);
		switch (v.getId()) {
		case R.id.rl_add_bank_card:
			type=0;
			// The dialog is kept in a field so itemsOnClick can cancel it; the title and both
			// button labels come from string resources.
			dialog=ViewCreater.createWorkConfirmDialog(context, title, "为验证是本人操作，我们将发送验证码到您的手机",leftBtn,rightBtn, itemsOnClick);
			break;
		case R.id.ll_add_alipay:
			type=1;
			dialog=ViewCreater.createWorkConfirmDialog(context, title, "为验证是本人操作，我们将发送验证码到您的手机",leftBtn,rightBtn, itemsOnClick);
			break;
		case R.id.ll_add_wecat:
			// WeChat still writes 1 to type but only shows a not-ready toast; no dialog is
			// created.
			type=1;
			showToast("功能完善中");
			break;
		}
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// Either button cancels the dialog first; only right_button goes on to
        	// AddBankCardInfo, passing the type recorded by the last tile click.
        	dialog.cancel();
            switch (v.getId()) {
            
                 case R.id.right_button:
                	 Intent intent=new Intent(context, AddBankCardInfo.class);
                	 intent.putExtra("type", type);
                	 startActivity(intent);
                     break;
                 default:
                     break;
            }
        }
    };

	public void registBoardcast(){
		//regist boardcast
		if(mFilter01 == null) {
			// The null checks make the method idempotent: a second call neither rebuilds the
			// filter nor registers the receiver again.
			mFilter01 = new IntentFilter(ACTION_FINISH);
		}
		if(mReceiver01 == null) {
			// The receiver gets this activity as its CollectListener, which is how reflishListener
			// below can be reached.
			mReceiver01 = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver01, mFilter01);
		}
	}
	@Override
	public void reflishListener() {//被广播修改状态时调用
		finish();
	}
	@Override
	public void collectListener(int position) {
		
	}
	@Override
	public void changeListener(long orderId) {
		
	}
	@Override
	public void reFinishListener() {
		
	}
}
