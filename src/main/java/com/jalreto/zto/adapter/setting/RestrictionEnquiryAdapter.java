/*
 * Presents restriction entries as an expandable list where every group has exactly one child. The
 * group row shows the entry's name with an up or down arrow, and the child row shows the same
 * entry's value. Both are read from arr by group position.
 */
package com.jalreto.zto.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.dto.setting.RestrictionDto;

import java.util.List;

/**
 * Restriction categories for an ExpandableListView: each group is a category name with an
 * expand indicator, and its single child is the category's text.
 */
public class RestrictionEnquiryAdapter extends BaseExpandableListAdapter {
	private List<RestrictionDto> arr;
	private LayoutInflater inflater;

	public RestrictionEnquiryAdapter(List<RestrictionDto> arr, Context context) {
		this.arr = arr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return arr.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so childPosition is always 0, and getChild and getChildView look only at
		// the group position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arr.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return arr.get(groupPosition).getValue();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which is why hasStableIds reports false: after arr
		// changes, the same id can belong to another entry.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_restriction_group_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.restriction_item_text);
		ImageView indicatorIv = (ImageView) convertView.findViewById(R.id.restriction_item_indicator);
		nameTv.setText(arr.get(groupPosition).getName());
		// The arrow follows isExpanded on every bind, so a recycled group row never keeps the
		// arrow of the group it showed before.
		indicatorIv.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_restriction_child_item, parent, false);
		}
		TextView valueTv = (TextView) convertView.findViewById(R.id.restriction_item_value);
		valueTv.setText(arr.get(groupPosition).getValue());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so tapping the value row produces no child click.
		return false;
	}
}
