/*
 * Shows the cached weight orders in a list and lets other code ask it to refresh. onCreateView
 * must run initView before initListener and initData, because both use the ListView that initView
 * looks up. Tapping a row saves that order through SpUtil and hands it, with the loading dialog
 * and mHandler, to a new MyOrderAllFragment's jumpToGetGoods. mHandler reports the result with a
 * toast and closes the dialog. The static WeightOrderMainHandler lets outside code post a message
 * whose "status" extra, when it matches MyOrderMainActivity.getReflish(), reloads the list from
 * InfoCache.
 */
package com.jalreto.zto.myorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.adapter.PersionalOrderAdapter;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

public class MyOrderWeightFragment extends Fragment
{
	private ListView lv;	
	private static WeightOrderMainHandler mainHandle;
	public static WeightOrderMainHandler getMainHandle()
	{
		return mainHandle;
	}
	
	public static void setMainHandle(WeightOrderMainHandler mainHandle)
	{
		MyOrderWeightFragment.mainHandle = mainHandle;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.persional_info_service_province, container, false);
		initView(v);	
		initListener();
		initData();
		// The static handler is replaced on every view creation, so getMainHandle reaches the
		// newest instance and returns null before the first one or after its view is destroyed.
		setMainHandle(new WeightOrderMainHandler());
		return v;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The owner check clears the handler only if it belongs to this instance, so a newer
		// fragment's handler is not dropped. Removing its pending messages stops a refresh from
		// reaching an adapter whose view is gone.
		if (mainHandle != null && mainHandle.owner() == this)
		{
			mainHandle.removeCallbacksAndMessages(null);
			setMainHandle(null);
		}
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private Order order;
	private ArrayList<Order> arr;
	private PersionalOrderAdapter adapter;
	private Context con;
	private Dialog loaddialog;
	/**
	 * The adapter is built on the same list object that InfoCache returns, and the loading dialog
	 * is made once here and reused for every row tap.
	 */
	private void initData()
	{
		con =getActivity();
		arr = InfoCache.getInstance().getWeightOrders();
		adapter = new PersionalOrderAdapter( arr, con);
		lv.setAdapter(adapter);
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}
	private void initListener()
	{
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int id, long arg3)
			{
				// The third parameter is the tapped row's position, so it indexes arr directly.
				Order o = arr.get(id);
				SpUtil.saveOrder(con,o);
				MyOrderAllFragment entity =new MyOrderAllFragment();
				entity.jumpToGetGoods(o.status, con, o, loaddialog, mHandler);
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 141:
				Toast.makeText(con, "刷新订单成功", 1000).show();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;
			default:
				break;
			}
			// Runs for every message code, including codes not in the switch, so any reply closes
			// the dialog.
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
		}
	};

	private void initView(View v)
	{
		lv = (ListView) v.findViewById(R.id.lv_center_info);
	}
	
	/**
	 * An inner, non-static class, so each handler keeps its fragment reachable and can touch arr
	 * and adapter.
	 */
	public class WeightOrderMainHandler extends Handler{

		public WeightOrderMainHandler(Looper looper) {
			super(looper);
		}
		public WeightOrderMainHandler() {
		}
		private MyOrderWeightFragment owner() {
			return MyOrderWeightFragment.this;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Bundle d = msg.getData();
			// getInt returns 0 when "status" is absent, so a message without it refreshes only if
			// getReflish() is 0.
			int status = d.getInt("status");
			// On a match, arr is read again from the cache and the adapter is told to redraw its
			// rows.
			if(status == MyOrderMainActivity.getReflish()){
				arr = InfoCache.getInstance().getWeightOrders();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
}
