/*
 * Shows one order's details and, from its refresh button, fetches that order's waybills before
 * moving to the waybill list screen. initview inflates the layout into the base container and
 * opens the database, initData loads the stored order and resets the stored waybill list to empty,
 * and onClick either sends a request keyed by the order id or, if waybills are already held,
 * navigates straight on. Replies arrive on mHandler, which reloads the list from shared storage
 * rather than from the message.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseKtActivity<Entity> {

	private Order orderEntity;
	private Button reflashBtn;
	private Context con;
	private LinearLayout returnLL;
	private View view;
	/**
	 * Held in memory and empty until the handler reloads it from storage, so the first refresh
	 * click sends a request.
	 */
	private ArrayList<WaybillResponeEntity> waybillRespones;

	@Override
	public void initview() {
		view = inflater.inflate(R.layout.order_detail, null);
		baseViewLL.addView(view);
		
		initLeftView();
		initTitleView(1, R.string.title_order_info);

		db = DBUtil.getDB(this, true);
		con = this;
		reflashBtn = (Button) findViewById(R.id.btn_reflesh);
		returnLL = (LinearLayout) findViewById(R.id.ll_return);

	}

	@Override
	public void initData() {
		orderEntity = SpUtil.getOrder(con);
		GetgoodBiz biz = new GetgoodBiz();
		biz.initOrderInfoView(view, this, orderEntity,
				R.string.textview_persional_order_wait_get);

		waybillRespones = new ArrayList<WaybillResponeEntity>();
		// Clears the stored waybill list before any request is made on this screen.
		SpUtil.saveWaybillList(con, waybillRespones);
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		reflashBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_reflesh:
			if (waybillRespones.size() == 0) {
				requestWaybill();
				// The loading indicator is hidden at the start of handleMessage for every message,
				// including codes the switch does not match.
				showLoading(2);
			} else {
				toWaybillDetailListActivity();
			}

			break;

		default:
			break;
		}

	}

	public void requestWaybill() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("orderId", orderEntity.orderId);
		MyNetWorkUtil.getWaybillRequest(con, hs, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			hideLoading();
	          switch (msg.what) {
				// waybill list request succeeded
				case 147:
					// The success path reads the list from shared storage, not from msg.
					waybillRespones = SpUtil.getWaybillList(con);
					if(waybillRespones.size() == 0){
						showToast("没有运单");
					}else{
						toWaybillDetailListActivity();
					}
					break;
				// waybill list request failed
				case 148:
					showToast("获取运单失败");
					break;
				// network error
				case 1000:
					// Blocks further refreshes after a network error; nothing in this class
					// enables the button again.
					reflashBtn.setEnabled(false);
					break;
			}
		}
	};

	public void toWaybillDetailListActivity() {
		// finish() only schedules closing, so the status update and the new activity below still
		// run.
		finish();
		GetgoodBiz biz = new GetgoodBiz();
		// Writes status 1005 for this order into the local database before opening the list
		// screen.
		biz.modifyOrderStatus(1005,
				orderEntity.orderId, db);
		Intent intent = new Intent(OrderDetailActivity.this,
				WaybillDetailListActivity.class);
		// Tells the next screen which screen launched it.
		intent.putExtra("type", "MainActivity");
		startActivity(intent);
	}

}
