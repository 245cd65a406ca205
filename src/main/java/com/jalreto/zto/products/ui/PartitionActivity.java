/*
 * Shows the destination zones of a product and hands one back to the calling screen. initData
 * reads type and id from the launching intent and asks ProductsBiz for the list. The handler puts
 * the received list into partitions and refreshes the main list. The search box filters partitions
 * locally into searchPartitions, which a second list shows, and isSearch records which list a tap
 * refers to. When type is 1, a tapped zone is turned into JSON, returned under "result" with
 * RESULT_OK, and the screen closes.
 */
package com.jalreto.zto.products.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.products.PartitionAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.products.PartitionEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.products.biz.ProductsListener;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *目的地分区列表
 */
public class PartitionActivity extends BaseKtActivity<Entity>   implements ProductsListener {
	/**
	 * A value of 1 lets a tap return the chosen zone. Any other value, including the default 0
	 * when the extra is missing, makes taps do nothing.
	 */
	private int  type;
	private RefreshListView lv;
	private RefreshListView searchLv;
	private ImageView searchCancelIv;
	private PartitionAdapter adapter;
	private PartitionAdapter searchAdapter;
	private boolean isShowSearch = false;
	private EditText searchEt;
	private ArrayList<PartitionEntity> partitions=new ArrayList<PartitionEntity>();//分区列表
	private ArrayList<PartitionEntity> searchPartitions=new ArrayList<PartitionEntity>();//搜索结果列表
	private Context con;
	private String body;
	/**
	 * True while the search list is active, so a tapped index is read from searchPartitions
	 * instead of partitions.
	 */
	private boolean isSearch=false;
	private int productId;
	@Override
	public void initview() {
		con=this;
		View view=inflater.inflate(R.layout.products_partition, null);
		baseViewLL.addView(view);
		initLeftView();//左上角返回
		initTitleView(1,R.string.textview_products_title_partition); 
		 lv=(RefreshListView) findViewById(R.id.lv_info);
		 searchEt = (EditText) findViewById(R.id.et_search);
		 searchLv = (RefreshListView) findViewById(R.id.lv_search_info);
		 searchCancelIv = (ImageView) findViewById(R.id.iv_search_cancel);
		 searchEt.setHint("请输入目的地城市或国家");
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		type=intent.getIntExtra("type",0);
		// A missing id extra gives -1, which is still sent as the productId "-1".
		productId=intent.getIntExtra("id",-1);
		requestPartitionList();
		setMyAdapter(adapter,partitions,lv);
		setMyAdapter(searchAdapter,searchPartitions,searchLv);
	}
	/**
	 * When the given adapter is null, a new PartitionAdapter is built over item and attached to
	 * lv. Otherwise the existing adapter is pointed at item and told to redraw.
	 */
	public void setMyAdapter(PartitionAdapter adapter, ArrayList<PartitionEntity> item, ListView lv) {
		if (adapter == null) {
			PartitionAdapter adapter1 = new PartitionAdapter(item, con, this);
			lv.setAdapter(adapter1);
		} else {
			adapter.arr = item;
			adapter.notifyDataSetChanged();
		}
	}
	//查询目的地分区列表
	public void requestPartitionList() {
		User user=SpUtil.getCourierInfo(con);
		HashMap<String, String> hs=new HashMap<String, String>();
		hs.put("productId", ""+productId);
		hs.put("courierId",user.courierId);
		hs.put("companyId", user.company.id);
		ProductsBiz.getdesPartitionList(hs, handler);
		showLoading(2);
	}
	//返回选中的分区
	public void setResultIntent(int position,boolean isSearch) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// position indexes whichever list is on screen, so isSearch must match the list the tap
		// came from.
		String bodyback=isSearch? JsonParser.object2Json(searchPartitions.get(position)):JsonParser.object2Json(partitions.get(position));
		bundle.putString("result", bodyback);
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		UIUtils ui = new UIUtils();
		ui.initSearch(con, searchEt, searchLv, searchCancelIv);
		ui.setSearchListen(new UIUtils.StateOnclick() {

			@Override
			public void setSearchFocusChange() {
			}

			@Override
			public void setSearchOnClickListener() {
				isSearch=true;
				isShowSearch = true;
			}

			@Override
			public void setSearchCancleOnClickListener() {
				// Leaving search clears the results and the input focus, so later taps index
				// partitions again.
				isSearch=false;
				isShowSearch = false;
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
				searchPartitions.clear();
				setMyAdapter(searchAdapter,searchPartitions,searchLv);
			}

			@Override
			public void setEditorActionListener() {
				isShowSearch = true;
				search(searchEt.getText().toString());
			}
		});
	}
	

	/**
	 * 搜索
	 * @param string 搜索内容
	 */
	private void search(String string) {
		searchPartitions.clear();
		for (PartitionEntity entity : partitions) {
			// A zone matches if its name contains the text or its zone number equals the text
			// exactly. For example, zoneNo 12 matches "12" but not "012". An empty query matches
			// every zone, because every string contains "".
			if (entity.addressName.contains(string)||String.valueOf(entity.zoneNo).equals(string)) {
				searchPartitions.add(entity);
			}
		}
		setMyAdapter(searchAdapter,searchPartitions,searchLv);
	}
	/**
	 * Code 200 carries the fetched list in msg.obj and replaces partitions. Code 1000 means the
	 * request failed and shows a network toast. The loading view is hidden for any message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:// 成功收到返回值
				partitions=(ArrayList<PartitionEntity>) msg.obj;
				setMyAdapter(adapter,partitions,lv);
				break;
			case 1000:// 返回fail
				Toast.makeText(PartitionActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	//列表点击回调
	@Override
	public void setChangeList(int index, String name) {
		if(1==type){
			setResultIntent(index, isSearch);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		}

	}
	
}
