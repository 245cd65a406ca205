/*
 * Shows the current order's waybills with their count and summed price, plus a button that leaves
 * for CustomerSignActivity. When the "type" extra is "persionalMyOrder", the waybills are
 * requested by orderId and shown once message 147 arrives. Otherwise the stored list is shown at
 * once. Both paths add up totalPrices with BigDecimal and format the total into the
 * waybill_will_pay string.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.WaybillConfirmAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class WaybillFinishActivity extends BaseKtActivity<Entity> {
	
	private View view;
	private final static String TAG = "WaybillFinishActivity";
	
	private TextView waybillCountsTv;//运单件数
	private TextView waybillMoneyTv;//运单金额
	private TextView totalMoneyTv;//总计金额
	private Context con;
	private Order orderEntity;
	private Button sureBtn;  //支付
	private ListView lv;
	private WaybillConfirmAdapter adapter;
	 
	/**
	 * Replaced by fromWhat with the "type" extra, which may be null; the comparison puts the
	 * constant first, so a null extra takes the stored-list branch.
	 */
	private String fromIntent = "MainActivity";
	
	private ArrayList<WaybillResponeEntity> waybills = new ArrayList<WaybillResponeEntity>();
	
	@Override
	public void initview() {
		view = inflater.inflate(R.layout.getgoods_detail, null);
		baseViewLL.addView(view);
		
		initLeftView();
		
		initTitleView(1, R.string.title_order_info);
		
		
		waybillCountsTv = (TextView) findViewById(R.id.tv_waybill_counts);
		waybillMoneyTv =  (TextView) findViewById(R.id.tv_waybill_money);
		totalMoneyTv = (TextView) findViewById(R.id.tv_total_money);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		lv =(ListView) findViewById(R.id.lv_confirm);

	}

	@Override
	public void initData() {
		con = this;
		fromWhat();
		
		orderEntity = SpUtil.getOrder(con);
		GetgoodBiz getgoodBiz = new GetgoodBiz();
		getgoodBiz.initOrderInfoView(view, con, orderEntity,R.string.textview_persional_order_wait_sign);	
		
		
		
		if("persionalMyOrder".equals(fromIntent))
		{
			requestWaybill();
		}else{
			
			waybills = SpUtil.getWaybillList(con);
			
			// For example, prices 1.1f and 2.2f are added as "1.1" and "2.2", giving 3.3 with no
			// float rounding in the sum.
			BigDecimal money = BigDecimal.ZERO;
			
			if(waybills.size()!=0)
			{
				for(int i=0 ; i<waybills.size() ; i++)
				{
					// Each float price is added as the decimal that it prints as.
					money = money.add(new BigDecimal(String.valueOf(waybills.get(i).waybill.totalPrices)));

				}
				// With an empty list the count text keeps whatever the layout shows, while the
				// money shows 0.
				waybillCountsTv.setText(""+waybills.size());
			}
			waybillMoneyTv.setText("" +money);
			
			String data = getResources().getString(R.string.waybill_will_pay);
			data=String.format(data,""+money);
			totalMoneyTv.setText(data);
			adapter = new WaybillConfirmAdapter(waybills, this);
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void initListener() {
		
		
		returnLL.setOnClickListener(this);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This screen is closed before the sign screen opens, so Back from there does not
				// return here.
				finish();
				Intent intent = new Intent(WaybillFinishActivity.this,CustomerSignActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void fromWhat()
	{
		fromIntent = getIntent().getStringExtra("type");

	}
	
	//网络请求

	public void requestWaybill()
	{
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("orderId", orderEntity.orderId);

		MyNetWorkUtil.getWaybillRequest(con,hs,mHandler);

		showLoading(2);
	}
	
	//接受响应
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 147:
				// The waybills are read from SpUtil, not from msg.obj.
				waybills = SpUtil.getWaybillList(con);
				
				
				if (waybills.size()==0) {
					Toast.makeText(con, "\u6ca1\u6709\u8fd0\u5355", 1000).show();
				}else{
					Toast.makeText(con, "\u83b7\u53d6\u8fd0\u5355\u6210\u529f", 1000).show();
					adapter = new WaybillConfirmAdapter(waybills, WaybillFinishActivity.this);
					lv.setAdapter(adapter);
					BigDecimal money = BigDecimal.ZERO;
					
					if(waybills.size()!=0) 
					{
						for(int i=0 ; i<waybills.size() ; i++)
						{
							money = money.add(new BigDecimal(String.valueOf(waybills.get(i).waybill.totalPrices)));
						}
						waybillCountsTv.setText(""+waybills.size());
					}
					
					waybillMoneyTv.setText("" +money);
					
					// The summed amount fills the format argument of the resource string.
					String data = getResources().getString(R.string.waybill_will_pay);
					data=String.format(data,""+money);

					totalMoneyTv.setText(data);
				}

				break;
			case 148:
				Toast.makeText(con, "\u83b7\u53d6\u8fd0\u5355\u5931\u8d25", 1000).show();
				break;
			default:
				break;
			}
			
		}
		
		
		
	};


	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
		
	}	
	

	
}
