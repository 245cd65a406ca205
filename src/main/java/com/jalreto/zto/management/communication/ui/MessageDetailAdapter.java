/*
 * Adapter that puts the name of each receiver from a GroupDetailDto into a grid cell, inflating a
 * new cell only when none is recycled.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.dto.GroupDetailDto;

import java.util.List;

/**
 * Grid of a sent message's receivers, one name per cell.
 */
public class MessageDetailAdapter extends KtBaseAdapter<GroupDetailDto.receiver> {

	public MessageDetailAdapter(List<GroupDetailDto.receiver> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_staff_detail_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_staff_name);
		// The text is set on every call, because a recycled cell still carries the name of the row
		// it last showed.
		nameTv.setText(arr.get(position).getName());
		return convertView;
	}
}
