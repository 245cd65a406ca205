/*
 * Lists the staff of one department and lets a manager tick rows, filter by courier type, and
 * enable, disable or authorize the ticked staff. The staff list arrives as JSON in the "list"
 * intent extra. Two handlers split the work: this activity, as Handler.Callback behind ppHandler,
 * gets choices from the popups, and mHandler gets network results from StaffManageBiz. Ticks are
 * stored on each StaffEntity's isSelect flag. whatIsSelect gathers the ticked rows into selectArr
 * before each request, and a successful authorization opens StaffManageSuccessActivity.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.StaffManagementAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class StaffManagementMain extends BaseKtActivity<Entity> implements Handler.Callback {
	private ListView lv;
	private RelativeLayout isEnableRl;
	private TextView isEnableTv;
	private ImageView isEnableIv;

	private CheckBox allSelectCb;
	private Context con;
	private PopupWindow ppWd;
	private PopupWindow ppWd1;
	private User user;
	private StaffManagementAdapter adapter;
	/**
	 * Options of the enable popup; the index a user picks comes back as selIndex, and the text
	 * "启用" is matched to send enable=1.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * Filter options whose indexes 0, 1 and 2 selectStaff maps to all staff, courierType 1 and
	 * courierType 0.
	 */
	private ArrayList<String> staffDatas = new ArrayList<String>();
	/**
	 * The full staff list; filtering only changes what the adapter shows, never this list.
	 */
	private ArrayList<StaffEntity> arr = new ArrayList<StaffEntity>();
	private ArrayList<StaffEntity> selectArr= new ArrayList<StaffEntity>();
	/**
	 * Reused by every modifyArr call, so the adapter shows this same instance while a filter is
	 * active.
	 */
	private ArrayList<StaffEntity> selectTypeArr= new ArrayList<StaffEntity>();
	private commonBiz biz;
	private Dialog loaddialog;
	/**
	 * Read from the "deptId" int extra, sent as a string in requests and passed on as a long to
	 * the success screen.
	 */
	private int deptId;
	private int manageId;
	private int staffType;


	// 消息处理handler对象
	private Handler ppHandler;
	private Button sureBtn;
	
	
	public void requestEnable(ArrayList<StaffEntity> entitys, String enable) {
		
		

		// When MyUtils.isNull reports the built courier id string as empty, the method shows a
		// toast and sends nothing.
		String courierId = biz.obToString(entitys, 0);
		
		if (MyUtils.isNull(courierId)) {
			showToast("请选择需要管理的员工");
			return;
		} else {
			// 发送网络请求
			HashMap<String, String> hs = new HashMap<String, String>();
			// user comes from SpUtil in initData, and this line reads its courierId.
			hs.put("managerId", user.courierId);
			hs.put("deptId", "" + deptId);
			hs.put("enable", enable);
			hs.put("courierId", courierId);

			StaffManageBiz.setStaffStatus(hs, mHandler);
		}

	}
	

	/**
	 * Works like requestEnable but without an enable value; its reply arrives on mHandler as 171
	 * or 172.
	 */
	public void authorize(ArrayList<StaffEntity> entitys ) {
		

		String courierId = biz.obToString(entitys, 0);
		
		if (MyUtils.isNull(courierId)) {
			showToast("请选择需要管理的员工");
			return;
		} else {
			// 发送网络请求
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("managerId", user.courierId);
			hs.put("deptId", ""+deptId);
			hs.put("courierId", courierId);

			StaffManageBiz.setStaffAuthorize(hs, mHandler);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}


	@Override
	public void onClick(View v) {
		TestActivity activity = new TestActivity();
		switch (v.getId()) {

		case R.id.ll_return:
			finish();
			break;

		case R.id.iv_right:
			// Choices from this popup return through ppHandler with type 2 and go to selectStaff.
			ppWd1 = activity.initPopuWindow2(this, staffDatas, ppHandler,2);
			ppWd1.showAsDropDown(rightIv, 0, -3);
			break;
		case R.id.btn_sure:
			// Rebuilds selectArr first, so the request carries the ticks as they are now.
			whatIsSelect();
			authorize(selectArr);
			break;
		
		case R.id.rl_is_enable:
			ppWd = activity.initPopuWindow1(this,
					datas, isEnableRl.getWidth(), ppHandler, 1);
			ppWd.showAsDropDown(isEnableRl, 0, -3);
			break;
		
		
		}

	}
	
	
	
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.staff_management_fragment, null);
		baseViewLL.addView(view);

		/**
		 * 初始化顶部栏
		 */
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_center_service_area);
		initRightView(0, R.drawable.ic_more_btn);

		/**
		 * 正文内容初始化
		 */

		lv = (ListView) findViewById(R.id.lv_center_info);
		allSelectCb = (CheckBox) findViewById(R.id.cb_all_select);
		isEnableIv= (ImageView) findViewById(R.id.iv_is_enable);
		isEnableTv = (TextView) findViewById(R.id.tv_is_enable);
		isEnableRl = (RelativeLayout) findViewById(R.id.rl_is_enable);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		
		
		ppHandler = new Handler(StaffManagementMain.this);
		biz=new commonBiz();
		

	}

	@Override
	public void initData() {
		con = this;
		arr=new ArrayList<StaffEntity>();
		user=SpUtil.getCourierInfo(con);
		datas.add("启用");
		datas.add("不启用");
		staffDatas.add("全部");
		staffDatas.add("快递员");
		staffDatas.add("非快递员");
		
		Intent intent= getIntent();
		// Missing extras default to 0.
		deptId=intent.getIntExtra("deptId", 0);
		manageId=intent.getIntExtra("managerId", 0);
		String result= intent.getStringExtra("list");
		// The TypeToken keeps the generic element type, so the parser builds StaffEntity items
		// instead of plain maps.
		Type type = new TypeToken<ArrayList<StaffEntity>>() {
		}.getType();
		arr= (ArrayList<StaffEntity>) JsonParser.json2Object(result, type);
				
		adapter= new StaffManagementAdapter(arr, con);
		lv.setAdapter(adapter);
		loaddialog=ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");

	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		isEnableRl.setOnClickListener(this);
		rightIv.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int id,
					long arg3) {
			}
		});
		
		allSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					// Ticks every entry of the full list, including rows hidden by a filter, and
					// hands the adapter the full list, which drops any active filter view.
					for(StaffEntity entity : arr){
						entity.setIsSelect(1);
					}
					adapter.setArr(arr);
					adapter.notifyDataSetChanged();
				}else{
					for(StaffEntity entity : arr){
						entity.setIsSelect(0);
					}
					adapter.setArr(arr);
					adapter.notifyDataSetChanged();
					
				}
				
			}
		});
		
	}
	
	/**
	 * Copies the entries with the given courierType into the shared list; for types [1, 0, 1],
	 * modifyArr(1) returns the first and third entries.
	 */
	public ArrayList<StaffEntity> modifyArr(int staffType){
		selectTypeArr.clear();
		for(StaffEntity entity : arr){
			if(entity.getCourierType()==staffType){
				selectTypeArr.add(entity);
			}
			
		}
		return selectTypeArr;
	}
	
	/**
	 * Index 2 maps to courierType 0. Any other index leaves the shown list as it was, but still
	 * refreshes it.
	 */
	public void selectStaff(int staffType){
		
		switch(staffType){
		case 0:
			adapter.setArr(arr);
			break;
		case 1:
			adapter.setArr(modifyArr(1));
			break;
		case 2:
			adapter.setArr(modifyArr(0));
			break;
			
		}
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Scans the full list, not the filtered view, so ticked rows hidden by a filter are still
	 * included.
	 */
	public void whatIsSelect() {
		selectArr.clear();
			for(StaffEntity entity : arr){
				if(1==entity.getIsSelect()){
					selectArr.add(entity);
				}
				}
		
		}
		

	@Override
	public boolean handleMessage(Message message) {

		Bundle data = message.getData(); // 获得Bundle对象

		// Only what==1 is handled; it closes whichever popups exist before acting on the choice.
		switch (message.what) {
		

		case 1:
			if (ppWd != null) {
				ppWd.dismiss();
			}

			if (ppWd1 != null) {
				ppWd1.dismiss();
			}
			int selIndex = data.getInt("selIndex");
			int type = data.getInt("type");
			// The enable popup's choice also updates the label, then sends "1" for 启用 and "0" for
			// the other option.
			if (1 == type) {
				isEnableTv.setText(datas.get(selIndex));
				
				whatIsSelect();
				
				

				if (datas.get(selIndex).equals("启用")) {
					requestEnable(selectArr, "1");
					
				} else {
					requestEnable(selectArr, "0");
					
					
				}

			}
			if (2 == type) {
				selectStaff(selIndex);

			}

			break;

		

		}

		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 169 and 170 answer the enable request, and 171 and 172 answer the authorize request.
			case 169:
				Toast.makeText(con, "成功", 1000).show();
				break;
			case 170:
				Toast.makeText(con, "失败", 1000).show();
				break;
			case 171:
				Intent intent = new Intent(StaffManagementMain.this, StaffManageSuccessActivity.class);
				intent.putExtra("type", 1);
				// Cast to long because the success screen reads "department" with getLongExtra.
				intent.putExtra("department", (long) deptId);
				startActivity(intent);
				break;
			case 172:
				Toast.makeText(con, "授权失败", 1000).show();
				break;

			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;

			}
			// Dismisses the dialog after any reply, known code or not.
			if (loaddialog.isShowing())
				loaddialog.dismiss();

		}
	};


}
