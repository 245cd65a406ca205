/*
 * initData loads the order and lets GetgoodBiz fill the order summary. Depending on the "type"
 * extra, it then either requests the waybills or shows the stored list. Rows are always read back
 * from SpUtil.getWaybillList, both after the network reply and after WaybillDetailActivity
 * returns, so the stored list is the single source of rows. The confirm button runs isAllBound on
 * a fresh read and sends the inner waybill objects as JSON, and mHandler moves on when the reply
 * arrives. mHandler hides the loading view first for every message.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.WaybillDetailListAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.WaybillEntity;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 运单列表: the order's waybills and whether their sub-waybills are bound. A row opens
 * WaybillDetailActivity for that waybill; when all are bound the waybills are sent with
 * editWaybillPartInfo and the order goes on to weighing in ConfrimWaybillActivity. Also holds
 * setPricePoint, the number limit the weight and price editors share.
 */
public class WaybillDetailListActivity extends BaseKtActivity<Entity> {
	private static final int TO_WAYBILL_DETAIL = 101;
	private View view;
	private Context con;
	private ListView lv;
	private Button sureBtn;
	private Order orderEntity;
	private WaybillDetailListAdapter adapter;
	private String fromIntent;
	/**
	 * Replaced on each read from SpUtil, so the adapter and the bound check see the same list.
	 */
	private ArrayList<WaybillResponeEntity> waybills = new ArrayList<WaybillResponeEntity>();

	/**
	 * 价格、重量输入框: at most length integer digits and 2 decimals.
	 */
	public static void setPricePoint(EditText et, int length) {
		new SetPsdEditText(et.getContext(), et).setPricePoint(length, 2);
	}

	@Override
	public void initview() {
		view = inflater.inflate(R.layout.mylist_test, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_getgoods_detail);
		db = DBUtil.getDB(this, true);
		lv = (ListView) findViewById(R.id.lv_mylist_test);
		sureBtn = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	public void initData() {
		con = this;
		fromIntent = getIntent().getStringExtra("type");
		orderEntity = SpUtil.getOrder(con);
		GetgoodBiz biz = new GetgoodBiz();
		biz.initOrderInfoView(view, con, orderEntity,
				R.string.textview_persional_order_wait_bind);
		// From 我的订单 the waybills are fetched; from the order screen they were just saved.
		if ("persionalMyOrder".equals(fromIntent)) {
			requestWaybill();
		} else {
			showWaybills();
		}
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(con, WaybillDetailActivity.class);
				// The row index goes out as "id" and indexes the list that showWaybills last read.
				intent.putExtra("id", position);
				startActivityForResult(intent, TO_WAYBILL_DETAIL);
			}
		});
	}

	public void showWaybills() {
		waybills = SpUtil.getWaybillList(con);
		adapter = new WaybillDetailListAdapter(waybills, this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WaybillDetailActivity saves the bound sub-waybills into the stored list.
		if (TO_WAYBILL_DETAIL == requestCode) {
			showWaybills();
		}
	}

	public void requestWaybill() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("orderId", orderEntity.orderId);
		MyNetWorkUtil.getWaybillRequest(con, hs, mHandler);
		showLoading(2);
	}

	/**
	 * True for a non-empty list in which every waybill has sub-waybills and all of them are bound.
	 */
	public boolean isAllBound() {
		// An empty list counts as unbound, so nothing is sent.
		if (waybills.size() == 0) {
			return false;
		}
		for (WaybillResponeEntity entity : waybills) {
			// E.g. hawbCount 3 with reaHawbCount 2 fails, and so does any waybill with hawbCount
			// 0; a reaHawbCount of 3 or more passes.
			if (entity.waybill.hawbCount == 0
					|| entity.waybill.reaHawbCount < entity.waybill.hawbCount) {
				return false;
			}
		}
		return true;
	}

	public void confirmWaybill() {
		ArrayList<WaybillEntity> confirms = new ArrayList<WaybillEntity>();
		for (WaybillResponeEntity entity : waybills) {
			// Only the inner WaybillEntity of each row is serialised, under the key "waybill".
			confirms.add(entity.waybill);
		}
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("waybill", JsonParser.object2Json(confirms));
		GetgoodBiz.confirmWaybillPartInfoRequest(hs, mHandler);
		showLoading(2);
	}

	public void toNextActivity() {
		GetgoodBiz biz = new GetgoodBiz();
		// The order status changes in the local database before leaving, and finish runs before
		// the next screen starts.
		biz.modifyOrderStatus(1009, orderEntity.orderId, db);
		finish();
		Intent intent = new Intent(this, ConfrimWaybillActivity.class);
		intent.putExtra("type", "MainActivity");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_sure:
			// Read again so that bindings saved since the last refresh are counted.
			waybills = SpUtil.getWaybillList(con);
			if (isAllBound()) {
				confirmWaybill();
			} else {
				showToast("请绑定运单");
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 147:
				// Rebuilds the adapter from the stored list; a reply that leaves it empty also
				// shows a toast.
				showWaybills();
				if (waybills.size() == 0) {
					showToast("没有运单");
				}
				break;
			case 148:
				showToast("获取运单失败");
				break;
			case 200:
				showToast("确认成功");
				toNextActivity();
				break;
			case 0:
				showToast("确认失败");
				break;
			case 1000:
			// Both codes get the same network toast.
			case 1001:
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
}
