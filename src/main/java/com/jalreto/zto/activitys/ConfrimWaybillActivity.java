/*
 * Shows the waybills of the order held in SpUtil, totals their prices with BigDecimal and sends
 * them to the server for confirmation. initData picks the source from the "type" extra:
 * "persionalMyOrder" requests the list over the network, and any other value reads the list SpUtil
 * already holds. The sure button re-reads that list, requires every waybill to have a weight,
 * copies the waybills into confirms and posts them. mHandler reacts to the reply codes: 147 and
 * 148 for the list request, 200 to mark the order status and go on to CourierSignActivity, 0 and
 * 1000 to empty confirms.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.GetgoodsDetailAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.WaybillEntity;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfrimWaybillActivity extends BaseKtActivity<Entity> {
	private View view;
	private GetgoodsDetailAdapter adapter;
	private TextView totalMoney;
	private Context con;
	private Button sureBtn;
	private TextView waybillCountsTv;
	private TextView waybillMoneyTv;
	/**
	 * Filled from waybills on each sure click and emptied by the 0 and 1000 replies, so a retry
	 * after a failure starts from an empty list.
	 */
	private ArrayList<WaybillEntity> confirms = new ArrayList<WaybillEntity>();
	private Dialog dialog;
	private Order orderEntity;
	private static final String TAG = "ConfrimWaybillActivity";
	private ListView lv;
	private String fromIntent = "MainActivity";
	private ArrayList<WaybillResponeEntity> waybills = new ArrayList<WaybillResponeEntity>();
	
	/**
	 * Needs orderEntity from initOrderInfo and db from initview.
	 */
	public void setOrderStatus(int status){
		GetgoodBiz biz = new GetgoodBiz();
		biz.modifyOrderStatus(status, orderEntity.orderId, db);
	}

	@Override
	public void initview() {
		view = inflater.inflate(R.layout.getgoods_detail_confirm, null);
		baseViewLL.addView(view);

		initLeftView();
		initTitleView(1,
				R.string.title_confirm_settle_accounts);

		db = DBUtil.getDB(this, true);

		totalMoney = (TextView) findViewById(R.id.tv_total_money);
		waybillCountsTv = (TextView) findViewById(R.id.tv_waybill_counts);
		waybillMoneyTv = (TextView) findViewById(R.id.tv_waybill_money);
		sureBtn = (Button) findViewById(R.id.btn_sure);

		lv = (ListView) findViewById(R.id.lv_confirm);
	}

	public void initOrderInfo() {
		orderEntity = SpUtil.getOrder(con);
		GetgoodBiz biz = new GetgoodBiz();
		biz.initOrderInfoView(view, con, orderEntity,
				R.string.textview_persional_order_wait_weigh);
	}

	

	@Override
	public void initData() {
		con = this;
		// fromWhat must run before the comparison below, and initOrderInfo before requestWaybill,
		// which reads orderEntity.orderId.
		fromWhat();
		initOrderInfo();
		if (fromIntent.equals("persionalMyOrder")) {
			// 如果从我的-我的订单跳转过来，需要从服务器获取数据
			requestWaybill();
		} else {
			waybills = SpUtil.getWaybillList(con);
			// 共有多少运单、应付多少钱
			BigDecimal money = BigDecimal.ZERO;
			// Each price becomes a BigDecimal from its String form, so the digits add up as
			// printed: 0.1 plus 0.2 gives 0.3.
			for (int i = 0; i < waybills.size(); i++) {
				// The sum is shown with string concatenation, e.g. 12.5 + 7.5 displays
				// "20.0".
				money = money.add(new BigDecimal(String.valueOf(waybills.get(i).waybill.totalPrices)));
			}
			waybillMoneyTv.setText("" + money);
			waybillCountsTv.setText("" + waybills.size());

			initTotalMoney(money);

			adapter = new GetgoodsDetailAdapter(waybills, this,
					waybillMoneyTv, totalMoney);
			lv.setAdapter(adapter);
		}
	}
	
	public void toNextActivity(){
		finish();
		Intent intent = new Intent(this,CourierSignActivity.class);
		intent.putExtra("type", "confrimWaybillActivity");
		startActivity(intent);
	}

	/**
	 * The resource text is used as a format string that takes the sum's plain text as its one
	 * argument.
	 */
	public void initTotalMoney(BigDecimal money) {
		String data = getResources().getString(R.string.waybill_will_pay);
		data = String.format(data, "" + money);
		totalMoney.setText(data);
	}

	/**
	 * Recomputes the count and the sum from the current waybills and rebinds the adapter; unlike
	 * initData, it leaves the totalMoney text as it was.
	 */
	public void initList() {
		BigDecimal money = BigDecimal.ZERO;
		for (int i = 0; i < waybills.size(); i++) {
			money = money.add(new BigDecimal(String.valueOf(waybills.get(i).waybill.totalPrices)));
		}
		waybillMoneyTv.setText("" + money);
		waybillCountsTv.setText("" + waybills.size());
		adapter = new GetgoodsDetailAdapter(waybills, this, waybillMoneyTv,
				totalMoney);
		lv.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		sureBtn.setOnClickListener(this);
		returnLL.setOnClickListener(this);
	}

	public void fromWhat() {
		fromIntent = getIntent().getStringExtra("type");
	}

	public void requestWaybill() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("orderId", orderEntity.orderId);
		MyNetWorkUtil.getWaybillRequest(con, hs, mHandler);
		showLoading(2);
	}
	
	/**
	 * Returns false for an empty list, or as soon as any waybill's sumWeightHawb is "", "0", "0.0"
	 * or "0.00"; for weights "1.5" and "0" it stops at the second and returns false.
	 */
	public boolean isAllHaveWeihgt(){
		boolean z = false;
		if(waybills.size() != 0){
			for(WaybillResponeEntity entity : waybills){
				if(entity.waybill.sumWeightHawb.equals("") || entity.waybill.sumWeightHawb.equals("0") ||
						entity.waybill.sumWeightHawb.equals("0.0") || entity.waybill.sumWeightHawb.equals("0.00")){
					return z;
				}
			}
			z = true;
		}
		return z;
	}

	public void confirmWaybill() {
		// 运单确认
		HashMap<String, String> hs = new HashMap<String, String>();
		// The whole confirms list is sent as one JSON string under the "waybill" key.
		String result = JsonParser.object2Json(confirms);
		hs.put("waybill", result);
		GetgoodBiz.confirmWaybillPartInfoRequest(hs, mHandler);
		showLoading(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_sure:
			// The list is read again from SpUtil rather than taken from the field, so the weight
			// check sees what is stored at click time.
			waybills = SpUtil.getWaybillList(con);
			if (!isAllHaveWeihgt()) {
				showToast("请填写重量");
			} else {
				for (int i = 0; i < waybills.size(); i++) {
					confirms.add(waybills.get(i).waybill);
				}
				confirmWaybill();
			}
			break;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread and may touch views; hideLoading closes the spinner that either
	 * request showed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 147:
				// On 147 the waybills are read from SpUtil, not from msg, and the screen is filled
				// the same way as in initData.
				waybills = SpUtil.getWaybillList(con);
				if (waybills.size() == 0) {
					showToast("没有运单");
				} else {
					showToast("获取运单成功");
					// 共有多少运单、应付多少钱
					BigDecimal money = BigDecimal.ZERO;
					for (WaybillResponeEntity entity : waybills) {
						money = money.add(new BigDecimal(String.valueOf(entity.waybill.totalPrices)));
					}
					waybillMoneyTv.setText("" + money);
					waybillCountsTv.setText("" + waybills.size());

					initTotalMoney(money);
					adapter = new GetgoodsDetailAdapter(waybills,
							ConfrimWaybillActivity.this, waybillMoneyTv,
							totalMoney);
					lv.setAdapter(adapter);
				}
				break;
			case 148:
				showToast("获取运单失败");
				break;
			case 200:
				showToast("确认订单成功");
				// The new status is written to the local database through GetgoodBiz before the
				// screen moves on to signing.
				setOrderStatus(1013);
				toNextActivity();
				break;
			case 0:
				showToast("确认订单失败");
				confirms.clear();
				break;
			case 1000:
				confirms.clear();
				break;
			}
		};
	};
}
