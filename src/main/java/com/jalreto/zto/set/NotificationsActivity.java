/*
 * Shows five image toggles for notification settings and a return button. initview inflates the
 * layout and resets every toggle to unselected. initListener routes the toggles' clicks and the
 * return button to onClick, which flips the clicked toggle's selected state or finishes the
 * activity. Toggle state is held by each view's selected flag.
 */
package com.jalreto.zto.set;

import android.view.View;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

/**
 * 
 * @ClassName: NotificationsActivity 
 * @Description: 消息通知(声音.震动与消息类型)
 *
 */
public class NotificationsActivity extends BaseKtActivity<Entity>{
	
	//是否启用官方消息通知
	private Boolean isOfficial;
	//是否启用新订单消息提醒
	private Boolean isOrder;
	//是否启用中转消息通知
	private Boolean isLogistics;
	//是否启用铃声
	private Boolean isRinging;
	//是否启用震动
	private Boolean isShake;
	//启用官方消息通知
	private ImageView iv_official;
	//启用新订单消息提醒
	private ImageView iv_order;
	//启用中转消息通知
	private ImageView iv_logistics;
	//启用铃声
	private ImageView iv_ringing;
	//启用震动
	private ImageView iv_shake;
	
	/**
	 * 
	 * Description: 点击图片切换选择与非选择图片
	 * @param imgv
	 */
	public void setImageView(ImageView imgv) {
		// Flips the selected flag so that repeated clicks alternate: selected becomes unselected
		// and unselected becomes selected.
		if(imgv.isSelected()){
			imgv.setSelected(false);
		}else{
			imgv.setSelected(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message_setting_official:
			setImageView(iv_official);
			break;
		case R.id.iv_message_setting_order:
			setImageView(iv_order);
			break;
		case R.id.iv_message_setting_logistics:
			setImageView(iv_logistics);
			break;
		case R.id.iv_message_setting_ringing:
			setImageView(iv_ringing);
			break;
		case R.id.iv_message_setting_shake:
			setImageView(iv_shake);
			break;
		case R.id.ll_return:
			finish();
			break;
			
		}
		
	}

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.activity_message_setting, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.message_setting_title);
		iv_official = (ImageView) findViewById(R.id.iv_message_setting_official);
		iv_order = (ImageView) findViewById(R.id.iv_message_setting_order);
		iv_logistics = (ImageView) findViewById(R.id.iv_message_setting_logistics);
		iv_ringing = (ImageView) findViewById(R.id.iv_message_setting_ringing);
		iv_shake = (ImageView) findViewById(R.id.iv_message_setting_shake);
		
		//点击事件默认非选择图片
		iv_official.setSelected(false);
		iv_order.setSelected(false);
		iv_logistics.setSelected(false);
		iv_ringing.setSelected(false);
		iv_shake.setSelected(false);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		// Needs the fields assigned in initview; if it ran first, these calls would throw a
		// NullPointerException.
		iv_official.setOnClickListener(this);
		iv_order.setOnClickListener(this);
		iv_logistics.setOnClickListener(this);
		iv_ringing.setOnClickListener(this);
		iv_shake.setOnClickListener(this);
		returnLL.setOnClickListener(this);
	}

}
