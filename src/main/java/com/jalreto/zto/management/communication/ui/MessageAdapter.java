/*
 * Adapter that puts each selected StaffEntity's real name into a grid cell and reuses recycled
 * cells.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.ArrayList;

/**
 * Grid of the staff chosen to receive a message, one name per cell.
 */
public class MessageAdapter extends KtBaseAdapter<StaffEntity> {

	public MessageAdapter(ArrayList<StaffEntity> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the layout's params apply. A
			// recycled cell skips this step and only has its text rebound.
			convertView = inflater.inflate(R.layout.view_staff_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_staff_name);
		nameTv.setText(arr.get(position).getRealName());
		return convertView;
	}
}
