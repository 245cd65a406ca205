/*
 * Shows each StaffEntity as one item labelled with its department name, inflated from
 * horiziontal_list_item or reused from convertView.
 */
package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

/**
 * Department path for HorizontalScrollListView: one item per department name.
 */
public class HoriziontalScrollListViewAdapter extends KtBaseAdapter<StaffEntity> {

	public HoriziontalScrollListViewAdapter(Context context, List<StaffEntity> arr) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent without attaching gives the item the layout params from its XML,
			// which HorizontalScrollListView reads in fillChildren.
			convertView = inflater.inflate(R.layout.horiziontal_list_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.horiziontal_item_name);
		nameTv.setText(arr.get(position).getDeptName());
		return convertView;
	}
}
