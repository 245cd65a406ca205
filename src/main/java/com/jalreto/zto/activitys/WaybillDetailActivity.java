/*
 * Shows one waybill's child orders (hawbs), lets the user add, rescan or delete them, and submits
 * them to the server. The waybill is chosen by the "id" intent extra, used as an index into the
 * list SpUtil returns. If that waybill is not bound or has no stored children, they are requested
 * over the network, and handler fills in placeholders through reflishHawbs. Scan results come back
 * through onActivityResult, where isModifyHawb decides between replacing and appending. Submitting
 * checks ids and weights, asks for confirmation, posts through confirmWaybill, and on message 200
 * saveWaybill writes the children back before the screen finishes.
 */
package com.jalreto.zto.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.WaybillDetailAdapter;
import com.jalreto.zto.bean.ConfirmWaybillEntity;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaybillDetailActivity extends BaseKtActivity<Entity> {
	
	private View view;
	private final static String TAG = "WaybillDetailActivity";
	private Context con;
	private Order orderEntity;
	private ListView lv;
	private WaybillDetailAdapter adapter;
	private Button sureBtn;
	private LinearLayout addViewLL;
	/**
	 * Position of the entry being rescanned; set by the adapter callback and read in
	 * onActivityResult when isModifyHawb is 1.
	 */
	private int hawbid ;
	/**
	 * Cleared by removeDuplicate whenever it drops an entry; onActivityResult shows a toast and
	 * sets it back to true.
	 */
	private boolean isAddHawb = true;
	private TextView sumWeightHawbTv;

	/**
	 * 0 until a choice is made, 1 after a rescan request, 2 after the add-item click; with 0 a
	 * scan result is neither stored nor appended.
	 */
	private int isModifyHawb = 0;
	/**
	 * Its hawb list is filled in the confirm dialog callback and cleared on messages 0 and 1000,
	 * so a later submit does not send entries twice.
	 */
	private ConfirmWaybillEntity confirmWaybillEntity = new ConfirmWaybillEntity();
	
	/**
	 * Working list shown by the adapter; replaced as a whole by message 151 and by changeHawbs.
	 */
	private ArrayList<HawbEntity> hawbEntitys = new ArrayList<HawbEntity>();
	private ArrayList<WaybillResponeEntity> waybillList = new ArrayList<WaybillResponeEntity>();
	
	
	private int id;
	
	/**
	 * Sum of child weights computed on submit; read by confirmWaybill and saveWaybill.
	 */
	private float weight;
	
	private static final int TO_MIPCA_CODE = 100; //跳转到扫描界面的requestCode
	
	
	@Override
	public void initview() {
		
		con = this;
		view = inflater.inflate(R.layout.getgoods_waybill_detail, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_getgoods_detail);
		lv = (ListView) findViewById(R.id.lv_add_waybill);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		addViewLL = ( LinearLayout) findViewById(R.id.ll_waybill_add_item);
		sumWeightHawbTv = (TextView) findViewById(R.id.tv_waybill_total_weight_value);
		
	}
	

	/**
	 * Precondition: the "id" extra (default 0) must be a valid index into the stored list. Any
	 * isBounding value other than "false" goes to the else branch. When a request is sent, the
	 * list is still empty here and the total text is not set; reflishHawbs fills both in when the
	 * reply arrives.
	 */
	public void initHawbs()
	{
		id = getIntent().getIntExtra("id", 0);
		waybillList = SpUtil.getWaybillList(con);
		if(waybillList.get(id).waybill.isBounding.equals("false"))
		{
			requestChildWaybill();
		}else
		{
			hawbEntitys.addAll(waybillList.get(id).waybill.hawb);
			if(hawbEntitys.size() == 0)
			{
				requestChildWaybill();
			}else
			{
				float totalWeight = 0;
				int size = waybillList.get(id).waybill.hawb.size();
				for(int i=0 ; i<size ; i++)
				{
					totalWeight += waybillList.get(id).waybill.hawb.get(i).hawbWeight;
				}
				
				sumWeightHawbTv.setText(totalWeight + "");
			}
			
		}

		// The adapter is built even while a request is pending, so initListener always finds one.
		adapter = new WaybillDetailAdapter(hawbEntitys,this,sumWeightHawbTv);
		lv.setAdapter(adapter);	
		MyUtils.setListViewHeightBasedOnChildren(lv);
	}
	

	
	/**
	 * Appends one placeholder (isNull "1") for each child not yet bound; for example, hawbCount 5
	 * and reaHawbCount 2 add 3 placeholders after the received children. A zero or negative
	 * difference adds none.
	 */
	public void reflishHawbs()
	{
	
		int counts = waybillList.get(id).waybill.hawbCount - waybillList.get(id).waybill.reaHawbCount;
		
		// This only changes the in-memory list; nothing is saved here.
		waybillList.get(id).waybill.hawb.clear();
		
		for(int  i=0 ; i<counts ; i++)
		{
			HawbEntity hawbEntity = new HawbEntity();
			hawbEntity.isNull = "1";
			hawbEntitys.add(hawbEntity);
		}
		
		waybillList.get(id).waybill.hawb.addAll(hawbEntitys);
		
		// With an empty list the existing adapter and total are left as they are.
		if (hawbEntitys.size()!=0) {
			float totalWeight = 0;
			for(HawbEntity hawb : waybillList.get(id).waybill.hawb)
			{
				totalWeight += hawb.hawbWeight;
			}
			sumWeightHawbTv.setText(totalWeight + "");
			adapter = new WaybillDetailAdapter(hawbEntitys,this,sumWeightHawbTv);
			lv.setAdapter(adapter);	
		}
		
		MyUtils.setListViewHeightBasedOnChildren(lv);
		
	}
	
	
	/**
	 * For example, weights 1.5 and 2.0 show "3.5".
	 */
	public void setSumWeight()
	{
		float totalWeight = 0;
		for(int i=0 ; i<hawbEntitys.size() ; i++)
		{
			totalWeight += hawbEntitys.get(i).hawbWeight;
		}
		
		sumWeightHawbTv.setText(totalWeight + "");
	}
	
	@Override
	public void initData() {
		waybillList =SpUtil.getWaybillList(con);
		orderEntity = SpUtil.getOrder(con);
		GetgoodBiz getgoodBiz = new GetgoodBiz();
		getgoodBiz.initOrderInfoView(view, this, orderEntity,R.string.textview_persional_order_wait_get);
		initHawbs();
		
	}

	
	
	public boolean isSure()//判断所有的输入框是否都有子单，都有则true，否则为false
	{
		boolean isCansel = false;
		
		// An empty list counts as not ready.
		if(hawbEntitys.size()!=0)
		{
			for(HawbEntity hawb : hawbEntitys)
			{
				if(MyUtils.isNull(hawb.hawbId))
				{
					return isCansel;
				}
			}
		}else{
			return isCansel;
		}
		return true;
	}
	
	//判断是否所有运单都有重量
	public boolean isAllHaveWeihgt()
	{
		boolean isCansel = false;
		
		if(hawbEntitys.size()!=0)
		{
			for(HawbEntity hawb : hawbEntitys)
			{
				// The comparison is exact, so only a weight of exactly zero blocks the submit.
				if(0.0 == hawb.hawbWeight)
				{
					return isCansel;
				}
			}
		}else{
			return isCansel;
		}
		
		
		return true;
	}
	
	//删除重复的子单
	public List removeDuplicate(ArrayList<HawbEntity> list){
	
		for(int i=0;i<list.size()-1;i++){
			for(int j=list.size()-1;j>i;j--){
				if(!MyUtils.isNull(list.get(j).hawbId))
				{
					if(list.get(j).hawbId.equals(list.get(i).hawbId)){
						list.remove(j);
						isAddHawb = false;
					}
				}

			}
		}
		return list;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TO_MIPCA_CODE == requestCode && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			// The scanner returns a JSON HawbEntity under the "result" extra.
			HawbEntity hawbEntity = (HawbEntity) JsonParser.json2Object(result,new TypeToken<HawbEntity>() {
			}.getType());
			if(null!=hawbEntity && !MyUtils.isNull(hawbEntity.hawbId)) //判断返回值有快递单号则赋值
			{

				if( 1 == isModifyHawb)//判断是否是修改界面
				{
					// Only the id is replaced, so the entry keeps its earlier weight.
					hawbEntitys.get(hawbid).hawbId = hawbEntity.hawbId;
				}else if(2 == isModifyHawb) //判断是否是添加界面
				{
					hawbEntitys.add(hawbEntity);
				}
				
			}
				// Deduplication and redraw run even when the scan carried no id.
				removeDuplicate(hawbEntitys);  //去除集合中的重复项
				if(isAddHawb==false)
				{
					isAddHawb = true;
					showToast("\u6709\u91cd\u590d\u7684\u5b50\u5355");
				}

				float totalWeight = 0;
				
				for(HawbEntity hawb : hawbEntitys)
				{
					totalWeight += hawb.hawbWeight;
				}
				
				sumWeightHawbTv.setText(totalWeight + "");
				
				adapter = new WaybillDetailAdapter(hawbEntitys,this,sumWeightHawbTv);
				lv.setAdapter(adapter);	
				MyUtils.setListViewHeightBasedOnChildren(lv);
			

			


		}
	}
	

	
	/**
	 * Reloads the stored list so it starts from the saved state, not from the field. The children
	 * with a non-empty id are counted, and the waybill is marked bound when hawbCount is at most
	 * that count; for example, hawbCount 3 with 2 bound stores "false". Both counts are then
	 * overwritten with the list size before saving.
	 */
	public void saveWaybill()
	{
		waybillList =SpUtil.getWaybillList(con);
		
		waybillList.get(id).waybill.hawb.clear();
		
		waybillList.get(id).waybill.sumWeightHawb = String.valueOf(weight);     //更新实际重量
		
		int isbounding = 0;
		for(int i=0; i<hawbEntitys.size() ; i++) //统计绑定成功的子单数
		{
			if(!hawbEntitys.get(i).hawbId.equals(""))
			{
				isbounding++;
			}
		}
		
		waybillList.get(id).waybill.reaHawbCount = isbounding; //绑定成功的子单
		 
		if(Integer.valueOf(waybillList.get(id).waybill.hawbCount) <= isbounding) //判断子单数和绑定的子单数
		{
			waybillList.get(id).waybill.isBounding = "true";
		}else
		{
			waybillList.get(id).waybill.isBounding = "false";
		}
		
		waybillList.get(id).waybill.hawbCount = hawbEntitys.size();   //重新赋值
		waybillList.get(id).waybill.reaHawbCount = hawbEntitys.size();
		waybillList.get(id).waybill.hawb.addAll(hawbEntitys);
		
		SpUtil.saveWaybillList(con, waybillList); //重新保存
		
	}
	
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		addViewLL.setOnClickListener(this);
		// Needs the adapter created in initHawbs. Code 0 deletes the entry at that position and
		// recomputes the total; any other code opens the scanner to replace that entry's id.
		adapter.setDialogListen(new WaybillDetailAdapter.DynamicPwd()
		{
			
			@Override
			public void setStateOnclick(int code,int id) {

				if(code == 0)
				{
						hawbEntitys.remove(id);
						adapter.notifyDataSetChanged();
						MyUtils.setListViewHeightBasedOnChildren(lv);
						setSumWeight();
					
				}else{
					
					isModifyHawb = 1;
					hawbid = id;
					Intent intent = new Intent(con, MipcaActivityCapture.class);
					intent.putExtra("id", id);
					intent.putExtra("isAdd", "false");
					startActivityForResult(intent, TO_MIPCA_CODE);
				}
			}

 


			@Override
			public void changeHawbs(ArrayList<HawbEntity> arr) {
				// Takes over the adapter's list so later checks and submits see its edits.
				hawbEntitys =arr;		
			}
			
		});

	}
	
	
	//网络请求

	public void requestChildWaybill()
	{
		waybillList =SpUtil.getWaybillList(con);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("waybillId", waybillList.get(id).waybill.waybillId);

		MyNetWorkUtil.getChildWaybillRequest(hs,handler);

		showLoading(2);
	}

	 
	
	@Override
	public void onBackPressed() {
		LogUtil.v(TAG,"\u70b9\u51fbback\u952e");
		// Resets the flag that the confirm dialog sets to 1.
		SpUtil.setIsRequestHawb(con, 0);
		finish();
	}
	
	
	public void confirmWaybill()
	{

		waybillList =SpUtil.getWaybillList(con);
		HashMap<String, String> hs = new HashMap<String, String>();
		
		// Taken from `weight`, set in onClick. An empty value is sent as "0".
		String sumWeightHawb = String.valueOf(weight);
		
		// The count sent as reaHawbCount is the size of the pending confirm list, not of
		// hawbEntitys.
		int counts = confirmWaybillEntity.hawb.size();//判断子单数
		
		if(MyUtils.isNull(sumWeightHawb))
		{
			sumWeightHawb = "0";
		}
		
		hs.put("orderId", orderEntity.orderId);
		hs.put("sumWeightHawb", sumWeightHawb);
		hs.put("reaHawbCount",  String.valueOf(counts));
		
		

		String result =JsonParser.object2Json(confirmWaybillEntity.hawb);

		
		
		hs.put("hawb", result);
 	
		GetgoodBiz.confirmWaybillRequest(hs, handler);

		showLoading(2);
		
	}
	
	
	//接受响应
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each reply first closes the loading view opened by the request.
			hideLoading();
			switch (msg.what) {
			case 151:
				showToast("\u83b7\u53d6\u5b50\u5355\u6210\u529f");
				// msg.obj is expected to hold an ArrayList of HawbEntity, which replaces the
				// working list.
				hawbEntitys = (ArrayList<HawbEntity>) msg.obj;
				reflishHawbs();
				break;
			case 152:
				showToast("\u83b7\u53d6\u5b50\u5355\u5931\u8d25");
				break;
			case 200:
				showToast("\u786e\u8ba4\u6210\u529f");
				saveWaybill();     //保存运单
				finish();
				break;
			case 0:
				showToast("\u786e\u8ba4\u5931\u8d25");
				// Clearing here lets the user submit again without duplicated entries.
				confirmWaybillEntity.hawb.clear();
				break;
			case 1000:
				showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b");
				confirmWaybillEntity.hawb.clear();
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
		case R.id.btn_sure: //提交子单
			if(isSure())
			{
				if(isAllHaveWeihgt())
				{
					waybillList =SpUtil.getWaybillList(con);
					//给每个子单加上对应的运单号
					for(int i=0; i<hawbEntitys.size() ; i++)
					{
						// Every child is tagged with the parent waybill's id before it is sent.
						hawbEntitys.get(i).waybillId = waybillList.get(id).waybill.waybillId;
					}
					
					weight = 0;
					
					for(HawbEntity hawb : hawbEntitys)
					{
						weight += Float.valueOf(hawb.hawbWeight);
					}
					
					waybillList.get(id).waybill.sumWeightHawb = String.valueOf(weight);     //更新实际重量
					
					ViewCreater viewCreater = new ViewCreater();
					viewCreater.setDialogListen(new ViewCreater.StateOnclick() {
						
						@Override
						public void setTimeListener(int code, String time) {}
						
						// The dialog code is ignored; any confirmation starts the request.
						@Override
						public void setStateOnclick(int code) {
							confirmWaybillEntity.hawb.addAll(hawbEntitys);
							confirmWaybill();  //调用网络访问
							
							SpUtil.setIsRequestHawb(con, 1);
							
						}
					});
					ViewCreater.createPayConfirmDialog(con, "\u786e\u8ba4\u63d0\u4ea4\u5b50\u5355?");
				}else{
					showToast("\u8bf7\u79f0\u91cd");
				}
			}else{
				showToast("\u8bf7\u7ed1\u5b9a\u8fd0\u5355");
			}
		
			break;
		case R.id.ll_waybill_add_item: //增加子单
 
			isModifyHawb = 2;
			
			// The new entry's position is the current list size, passed to the prompt dialog.
			int id= hawbEntitys.size();
			
			ViewCreater.createPromptDialog(this, id);
		default:
			break;
		}
		
	}	
	
}
