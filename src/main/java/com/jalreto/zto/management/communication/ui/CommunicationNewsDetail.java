/*
 * Shows one news item from a JSON list in the intent and lets the user step forward through the
 * list. initData parses "list" into list1 and picks the entry at index "id", defaulting to 0, and
 * initContent fills the title, name, formatted time and message. The send button moves selectItem
 * forward by one until the last entry, after which it shows a toast saying this is the last item.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.management.NewsEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;

import java.util.ArrayList;

public class CommunicationNewsDetail extends BaseKtActivity<Entity>{

	private Button sendBtn;
	private TextView titleTv,nameTv,timeTv,contentTv;
	private NewsEntity entity;
	/**
	 * Index into list1 of the item on screen; entity keeps the first item shown and does not
	 * follow later steps.
	 */
	private int selectItem;
	private ArrayList<NewsEntity> list1 = new ArrayList<NewsEntity>();
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.communication_news_detail, null);
		baseViewLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		sendBtn = (Button) findViewById(R.id.btn_send);
		titleTv = (TextView) findViewById(R.id.tv_title);
		nameTv = (TextView) findViewById(R.id.tv_name);
		timeTv = (TextView) findViewById(R.id.tv_time);
		contentTv = (TextView) findViewById(R.id.tv_content);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		Intent intent = getIntent();
		// Used directly as an index into list1, so it must lie within the parsed list's bounds.
		int id = intent.getIntExtra("id", 0);
		String result = intent.getStringExtra("list");
		list1 = JsonParser.json2Object(result, new TypeToken<ArrayList<NewsEntity>>(){}.getType());
		entity = list1.get(id);
		selectItem = id;
		initContent(entity);
	}

	public void initContent(NewsEntity entity){
		titleTv.setText(entity.getTitle());
		nameTv.setText(entity.getName());
		// The time is kept as a numeric string, parsed with Long.parseLong before formatting; a
		// non-numeric value throws NumberFormatException.
		String date = DateParser.dateToString1(Long.parseLong(entity.getTime()));
		timeTv.setText(date);
		contentTv.setText(entity.getMessage());
	}
	
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_send:
			// With three items and selectItem 1, the click shows index 2; at index 2 the test 2 <
			// 2 fails and the toast appears instead.
			if(selectItem < list1.size()-1){
				selectItem += 1;
				NewsEntity newEntity = list1.get(selectItem);
				initContent(newEntity);
			}else{
				showToast("这是最后一条");
			}
			break;
		default:
			break;
		}
	}
}
