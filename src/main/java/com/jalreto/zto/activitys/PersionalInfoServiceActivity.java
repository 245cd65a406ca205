/*
 * First step of a service-area picker. It lists provinces from the local database and stores the
 * chosen province in the ServiceRequestEntity shared through InfoCache. If the province has no
 * cities the screen closes; otherwise it opens the city list with the province code and name as
 * extras. It registers a GoodsBroadcastReceiver for ACTION_FINISH_CITY, which the city and
 * district screens broadcast when a choice is complete. Leaving with back replaces the cached
 * entity with a new one, dropping any partial choice.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.PersionalServiceAdapter;
import com.jalreto.zto.bean.ServiceEntity;
import com.jalreto.zto.bean.ServiceRequestEntity;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.db.DBManager;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.util.BizUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 跳转到服务区域的省级列表
 *
 *
 */
public class PersionalInfoServiceActivity extends BaseKtActivity<Entity> implements CollectListener{
	private Context con;

	private ListView serviceLv;
	private DBManager dbm;
	private PersionalServiceAdapter adapter;
	/**
	 * Replaced in initData; click positions index into it, so it must stay the same list the
	 * adapter shows.
	 */
	private List<ServiceEntity> list=new ArrayList<ServiceEntity>();

	//广播
	public static final String ACTION_FINISH_CITY = "com.jalreto.zto.PersionalInfoServiceActivity";
	private GoodsBroadcastReceiver mReceiver01;

	private ServiceRequestEntity entity;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_info_service_province, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_center_service_area);
		serviceLv=(ListView) findViewById(R.id.lv_center_info);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		registBoardcast();
	}

	@Override
	public void initData() {
		con=this;
		dbm=new DBManager(this);
		// The same cached object is read by the city and district screens, and each writes its own
		// level into it.
		entity= InfoCache.getInstance().getServiceEntity();
		// Provinces are queried with a null parent code, unlike the lower levels, which pass the
		// parent's code.
		list =BizUtils.queryData("province", null, db, dbm);
		adapter=new PersionalServiceAdapter(list, con);
		serviceLv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String provinceCode,provinceName;
				provinceCode=list.get(arg2).getPcode();
				provinceName=list.get(arg2).getName();
				entity.setProvinceCode(provinceCode);
				entity.setProvinceName(provinceName);
				// The city query is used only for its size. For example, a province with zero
				// cities finishes here, with only the province fields set.
				if(BizUtils.queryData("city", provinceCode, db, dbm).size()==0){
					finish();
				}else{
					Intent intent=new Intent();
					intent.setClass(con, PersionalInfoServiceCityActivity.class);
					intent.putExtra("pcode", provinceCode);
					intent.putExtra("name", provinceName);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onBackListener() {
		super.onBackListener();
		// A new entity clears the province, city and district chosen so far.
		InfoCache.getInstance().setServiceEntity(new ServiceRequestEntity());
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		InfoCache.getInstance().setServiceEntity(new ServiceRequestEntity());
	}


	public void registBoardcast(){
		IntentFilter mFilter01 = new IntentFilter(PersionalInfoServiceActivity.ACTION_FINISH_CITY);
		mReceiver01 = new GoodsBroadcastReceiver(this);
		registerReceiver(mReceiver01, mFilter01);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver01);
	}
	@Override
	public void reflishListener() {
		// Finishes this screen; it is the one CollectListener callback here that does anything.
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
