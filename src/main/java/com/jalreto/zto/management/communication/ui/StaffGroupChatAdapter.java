/*
 * Adapter over GroupDto rows that builds each cell once, caches its four TextViews in a ViewHolder
 * tag and rebinds them when the cell is reused. The send time is formatted by
 * DateParser.dateToString1.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.dto.GroupDto;
import com.jalreto.zto.util.DateParser;

import java.util.List;

/**
 * Group messages: title, text, send time and, when there are any, the unread count.
 */
public class StaffGroupChatAdapter extends KtBaseAdapter<GroupDto> {

	public StaffGroupChatAdapter(List<GroupDto> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_staff_group_chat_item, null);
			vh.titleTv = (TextView) convertView.findViewById(R.id.staff_chat_group_item_title);
			vh.contentTv = (TextView) convertView.findViewById(R.id.staff_chat_group_item_content);
			vh.timeTv = (TextView) convertView.findViewById(R.id.staff_chat_group_item_time);
			vh.counterTv = (TextView) convertView.findViewById(R.id.staff_chat_group_counter);
			convertView.setTag(vh);
		} else {
			// A recycled cell already carries its holder, so findViewById runs only once per cell.
			vh = (ViewHolder) convertView.getTag();
		}
		GroupDto group = arr.get(position);
		vh.titleTv.setText(group.getTitle());
		vh.contentTv.setText(group.getMessage());
		vh.timeTv.setText(DateParser.dateToString1(group.getcTime()));
		// Visibility is set in both branches because a recycled cell may still show a badge from
		// an earlier row. For example, a group with 3 unread shows "3", and one with 0 hides the
		// badge.
		if (group.getUnread() > 0) {
			vh.counterTv.setVisibility(View.VISIBLE);
			vh.counterTv.setText(String.valueOf(group.getUnread()));
		} else {
			vh.counterTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
		TextView counterTv;
	}
}
