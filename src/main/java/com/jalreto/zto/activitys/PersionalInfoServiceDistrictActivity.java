/*
 * Last step of the service-area picker. It lists the districts under the city code passed in the
 * extras. Tapping one broadcasts the finish actions of both the province and city screens, stores
 * the district in the cached ServiceRequestEntity and closes. No receiver is registered here,
 * since no later screen needs to close this one. A Handler is defined that, on a 200 reply, copies
 * all three names into the cached user and saves it.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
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
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.db.DBManager;
import com.jalreto.zto.util.BizUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 跳转到服务区域的县级列表
 *
 *
 */
public class PersionalInfoServiceDistrictActivity extends BaseKtActivity<Entity> {

	private Context con;

	private ListView serviceLv;
	private DBManager dbm;

	private PersionalServiceAdapter adapter;
	private List<ServiceEntity> list=new ArrayList<ServiceEntity>();

	private ServiceRequestEntity entity;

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
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		// Kept as a string, unlike the city screen, which parses its code to an int first.
		String pcode=intent.getStringExtra("pcode");
		String nametitle=intent.getStringExtra("name");
		fromTv.setText(nametitle);
		con=this;
		// The list and adapter are built in initSpinner3, so item clicks depend on it having run.
		initSpinner3(pcode);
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

	public void initSpinner3(String pcode){
		dbm =new DBManager (this);
		// The same list is indexed by click position in onItemClick, so it must match the
		// adapter's contents.
		list=BizUtils.queryData("district", pcode+"", db, dbm);
		adapter=new PersionalServiceAdapter(list, con);
		serviceLv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Both broadcasts are sent before the entity is updated. Registered receivers run
				// later on the main thread, so the district is already stored when the other
				// screens react.
				sendBroadcastMessage();
				sendBroadcastMessage1();
				String code = list.get(arg2).getPcode();
				String name = list.get(arg2).getName();
				// Assigns the field that the Handler later reads; before the first click it is
				// null.
				entity=InfoCache.getInstance().getServiceEntity();
				entity.setAreaCode(code);
				entity.setAreaName(name);
				finish();
			}
		});
	}

	// 告诉PersionalInfoServiceActivity关闭页面
		public void sendBroadcastMessage(){
			Intent mIntent = new Intent(PersionalInfoServiceActivity.ACTION_FINISH_CITY);
			mIntent.putExtra("finish", 1);
			sendBroadcast(mIntent);
		}

		// 告诉PersionalInfoServiceCityActivity关闭页面
		public void sendBroadcastMessage1(){
			// Targets the city screen's action; the other method targets the province screen, so
			// together they close both earlier steps.
			Intent mIntent = new Intent(PersionalInfoServiceCityActivity.ACTION_FINISH_CITY);
			mIntent.putExtra("finish", 1);
			sendBroadcast(mIntent);
		}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:
				Toast.makeText(con, "设置成功", 1000).show();
				// Unlike the city-level Handler, this one keeps areaName, taken from the district
				// chosen in the last item click.
				user.area.provinceName=entity.getProvinceName();
				user.area.cityName=entity.getCityName();
				user.area.areaName=entity.getAreaName();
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
