/*
 * Second step of the service-area picker. It reads the province code and name from the intent
 * extras, lists that province's cities and stores the chosen city in the cached
 * ServiceRequestEntity. If the city has no districts, it broadcasts the province screen's finish
 * action and closes itself; otherwise it opens the district list. It registers its own receiver
 * under its ACTION_FINISH_CITY so the district screen can close it. A Handler is also defined
 * that, on a 200 reply, saves the province and city into the cached user.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.PersionalServiceAdapter;
import com.jalreto.zto.bean.ServiceEntity;
import com.jalreto.zto.bean.ServiceRequestEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.db.DBManager;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.util.BizUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 跳转到服务区域的市级列表
 *
 *
 */
public class PersionalInfoServiceCityActivity extends BaseKtActivity<Entity> implements CollectListener{

	private Context con;

	private ListView serviceLv;
	private ListView serviceChildLv;
	private DBManager dbm;

	private PersionalServiceAdapter adapter;
	private List<ServiceEntity> list=new ArrayList<ServiceEntity>();
	private List<ServiceEntity> list1=new ArrayList<ServiceEntity>();

	//广播
	public static final String ACTION_FINISH_CITY = "com.jalreto.zto.PersionalInfoServiceCityActivity";
	private GoodsBroadcastReceiver mReceiver01;

	private User user;
	private TextView fromTv;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_info_service_child, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_center_service_area);
		fromTv=(TextView) findViewById(R.id.tv_service_area_from);
		serviceLv=(ListView) findViewById(R.id.lv_center_info);
		registBoardcast();
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		// The extra must be a numeric string, or Integer.valueOf throws. The query below then uses
		// the parsed number's text, so "011" would be queried as "11".
		int pcode=Integer.valueOf(intent.getStringExtra("pcode"));
		String nametitle=intent.getStringExtra("name");
		fromTv.setText(nametitle);
		con=this;
		// Loaded only for the Handler, which copies the chosen area into it.
		user=SpUtil.getCourierInfo(con);;
		dbm=new DBManager(this);
		list=BizUtils.queryData("city", pcode+"", db, dbm);
		adapter=new PersionalServiceAdapter(list, con);
		serviceLv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String code = list.get(arg2).getPcode();
				String name = list.get(arg2).getName();
				ServiceRequestEntity entity=  InfoCache.getInstance().getServiceEntity();
				entity.setCityCode(code);
				entity.setCityName(name);
				// The district query is used only for its size, to decide whether a third level
				// exists.
				if (BizUtils.queryData("district", code + "", db, dbm).size() == 0) {
					// 发广播关闭页面
					sendBroadcastMessage1();
					finish();
				} else {
					Intent intent=new Intent();
					intent.setClass(con, PersionalInfoServiceDistrictActivity.class);
					intent.putExtra("pcode", code);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});

	}

	// 告诉PersionalInfoServiceActivity关闭该页面
	public void sendBroadcastMessage1(){
		Intent mIntent = new Intent(PersionalInfoServiceActivity.ACTION_FINISH_CITY);
		mIntent.putExtra("finish", 1);
		sendBroadcast(mIntent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initview.
		unregisterReceiver(mReceiver01);
	}
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onResume() {
		InfoCache.getInstance().getServiceEntity();
		super.onResume();
	}

	public void registBoardcast(){
		// Uses this class's own action string, which differs from the province screen's, so each
		// broadcast reaches only the screen it names.
		IntentFilter mFilter01 = new IntentFilter(PersionalInfoServiceCityActivity.ACTION_FINISH_CITY);
		mReceiver01 = new GoodsBroadcastReceiver(this);
		registerReceiver(mReceiver01, mFilter01);
	}

	@Override
	public void reflishListener() {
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

	/**
	 * On 200 it copies province and city into user.area and clears areaName, since no district was
	 * chosen at this level. It then saves, opens PersionalInformationActivity and finishes. This
	 * path needs user and user.area to be non-null.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:
				Toast.makeText(con, "设置成功", 1000).show();
				ServiceRequestEntity entity=InfoCache.getInstance().getServiceEntity();
				user.area.provinceName=entity.getProvinceName();
				user.area.cityName=entity.getCityName();
				user.area.areaName="";
				SpUtil.saveCourierInfo(con, user);
				Intent intent=new Intent();
				intent.setClass(con, PersionalInformationActivity.class);
				startActivity(intent);
				finish();
				break;

			case 0:
				Toast.makeText(con, "失败", 1000).show();
				break;
			default:
				break;
			}
		};
	};
}
