/*
 * Shows a result screen after a staff operation and sends the user on to the next screen. initview
 * inflates the layout into the base container and looks up the two buttons and the message view.
 * initData fills those views, so it relies on initview having run first. onClick closes this
 * screen on every click, then may start another activity chosen by the stored type and the button
 * pressed.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

/**
 * Result screen shown after a staff operation. The "type" extra picks the message and the button
 * targets: 0 after adding staff, 1 after authorizing, 2 after sending. The staff list opened again
 * shows the "department" extra's department.
 */
public class StaffManageSuccessActivity extends BaseKtActivity<Entity>{

	private Context con;
	private Button continueBtn;
	private Button finishBtn;
	private TextView successTv;
	public static final String NEWSSUCCESS="news";
	/**
	 * Saved in initData so that onClick can choose targets without reading the intent again.
	 */
	private int type;
	


	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.management_staff_manage_success, null);
		baseViewLL.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		/**
		 * 初始化顶部栏
		 */
		initLeftView();
		initTitleView(1, R.string.title_order_info);

		/**
		 * 正文内容初始化
		 */
		continueBtn=(Button) findViewById(R.id.btn_continue);
		finishBtn = (Button) findViewById(R.id.btn_sure);
		successTv = (TextView) findViewById(R.id.tv_success);
		

	}

	@Override
	public void initData() {
		
		con=this;
		// A missing extra reads as 0, so the screen falls back to the add-staff texts.
		type = getIntent().getIntExtra("type", 0);
		switch (type){
		case 0:
			successTv.setText("新增员工成功");
			continueBtn.setText(R.string.button_management_go_on_add);
			break;
		case 1:
			successTv.setText("授权成功");
			continueBtn.setText(R.string.button_management_go_on); 
			break;
		case 2:
			successTv.setText("发送成功");
			finishBtn.setText(R.string.button_management_go_on_add);
			continueBtn.setText(R.string.button_management_to_news);
			 // For type 2 only, a message with what=1 and a bundle holding type=1 is posted to
			 // MainManagementActivity's handler. When that handler is null, nothing is sent.
			 Message msg = new Message(); // 创建一个新的Message对象
	         Bundle data = new Bundle();  
	         data.putInt("type", 1);
	         msg.setData(data); 
			 msg.what=1;
			 if(msg!=null&&MainManagementActivity.getMainHandle()!=null){
				 MainManagementActivity.getMainHandle().sendMessage(msg);
	         }
			break;
		}
		
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// finish only marks this activity to close, so the startActivity calls below still open
		// their screens; every button therefore replaces this screen.
		finish();
		
		switch(v.getId()){
		case R.id.btn_sure:
			// After sending (type 2), the finish button opens nothing; types 0 and 1 reopen the
			// staff list.
			if(2==type){
				finish();
				break;
			}
			Intent intent = new Intent(this, StaffManage.class);
			// The department is read as a long with a default of 0, so callers must put it as a
			// long extra.
			intent.putExtra("department", getIntent().getLongExtra("department", 0));
			startActivity(intent);
			
			
			break;
			
		case R.id.btn_continue:
			
			
			// Type values other than 0, 1 and 2 open nothing, and the screen just closes.
			switch(type){
			
			case 0:
				Intent intent0 = new Intent(this, AddStaffActivity.class);
				startActivity(intent0);
				
				
				break;
				
			case 1:
				Intent intent1 = new Intent(this, StaffManage.class);
				intent1.putExtra("department", getIntent().getLongExtra("department", 0));
				startActivity(intent1);
				break;
				
			case 2:
				Intent intent2 = new Intent(this, MainManagementActivity.class);
				// MainManagementActivity receives NEWSSUCCESS set to true.
				intent2.putExtra(NEWSSUCCESS, true);
				startActivity(intent2);
				
				
				
				break;
			
			
			}
			
			
			break;
		
		}
		
	}

}
