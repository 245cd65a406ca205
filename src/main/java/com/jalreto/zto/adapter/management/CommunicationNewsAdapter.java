/*
 * getView fills each row from the NewsEntity at its position and caches the three TextViews in a
 * ViewHolder stored as the row's tag.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.NewsEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.util.DateParser;

import java.util.ArrayList;

/**
 * Company news list: title, text and time per row. setArr swaps the list; callers then call
 * notifyDataSetChanged.
 */
public class CommunicationNewsAdapter extends KtBaseAdapter<NewsEntity> {

	public CommunicationNewsAdapter(ArrayList<NewsEntity> arr, Context context) {
		super(arr, context);
	}

	public void setArr(ArrayList<NewsEntity> arr) {
		// Replaces the reference only; no copy of the list is made.
		this.arr = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.communication_news_item, null);
			vh.titleTv = (TextView) convertView.findViewById(R.id.tv_staff_news_title);
			vh.contentTv = (TextView) convertView.findViewById(R.id.tv_staff_news_content);
			vh.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NewsEntity entity = arr.get(position);
		vh.titleTv.setText(entity.getTitle());
		vh.contentTv.setText(entity.getMessage());
		// The time arrives as a numeric string and is parsed to a long for DateParser; a
		// non-numeric or null time throws while the row is drawn.
		vh.timeTv.setText(DateParser.dateToString1(Long.parseLong(entity.getTime())));
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
	}
}
