package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;

import java.util.List;

/**
 * Department path for HorizontalScrollListView: one item per department name.
 */
public class HoriziontalScrollListViewAdapter extends BaseAdapter {
	private List<StaffEntity> arr;
	private LayoutInflater inflater;

	public HoriziontalScrollListViewAdapter(Context context, List<StaffEntity> arr) {
		this.arr = arr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.horiziontal_list_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.horiziontal_item_name);
		nameTv.setText(arr.get(position).getDeptName());
		return convertView;
	}
}
