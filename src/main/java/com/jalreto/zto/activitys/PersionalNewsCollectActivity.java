/*
 * Lists the courier's collected orders from the local database. initview finds the list and opens
 * the database. initList reads each collected row, parses column 2 as an OrderDto, deletes any
 * order older than 15 minutes and keeps the rest for the adapter. Tapping any item opens
 * MainActivity with the "toOrderView" extra set.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.MyCollectAdapter;
import com.jalreto.zto.collect.CollectDao;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.util.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 个人中心-收藏
 */
public class PersionalNewsCollectActivity extends BaseKtActivity<Entity> {

	private ListView collectLv;
	private ArrayList<OrderDto> orderDtos = new ArrayList<OrderDto>();
	private CollectDao collectDao;
	private MyCollectAdapter adapter;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_info_service_province, null);
		baseViewLL.addView(view);

		initLeftView();
		initTitleView(1, R.string.title_psrsonal_collect_notification);
		collectLv = (ListView) findViewById(R.id.lv_center_info);
		collectDao = new CollectDao();
		// db is an inherited field opened here, so initList, through initData, can query it and
		// delete from it.
		db = DBUtil.getDB(this,true);
	}

	@Override
	public void initData() {
			initList();
	}

	public void initList(){
		// The TypeToken gives json2Object the target class for each row's JSON.
		Type type = new TypeToken<OrderDto>(){}.getType();
		Cursor c = collectDao.queryCollect(db);
		// now is read once, so every row is compared against the same instant.
		long now = System.currentTimeMillis();
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {

				c.moveToPosition(i);
				// Column index 2 is the one expected to hold the order's JSON.
				String info = c.getString(2);

				OrderDto order2 = (OrderDto) JsonParser.json2Object(info, type);
				//15分钟过期
				if (now - order2.orderTime > 15*60*1000) {
					collectDao.delete(order2, db);
				} else {
					orderDtos.add(order2);
				}

			}
		}
		// The cursor is closed on both paths, including when there are no rows, and the adapter is
		// then built from whatever list remains.
		c.close();
		adapter = new MyCollectAdapter(orderDtos, this);
		collectLv.setAdapter(adapter);
	}
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		collectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every item opens the same screen whatever its position, and the intent carries
				// no order data.
				Intent intent = new Intent(PersionalNewsCollectActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("toOrderView", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			this.finish();
			break;
		default:
			break;
		}
	}
}
