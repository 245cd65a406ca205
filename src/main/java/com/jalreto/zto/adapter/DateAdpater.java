/*
 * Rows are recycled: when a convertView is passed in it is reused and only its text is replaced,
 * so dialog_date_item is inflated once per visible row.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

/**
 * Dates for the list dialog, one per row, in the order given.
 */
public class DateAdpater extends KtBaseAdapter<String> {

	public DateAdpater(Context context, List<String> dates) {
		super(dates, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching to it, so the item layout's own parameters
			// apply.
			convertView = inflater.inflate(R.layout.dialog_date_item, parent, false);
		}
		TextView dateTv = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
		dateTv.setText(arr.get(position));
		return convertView;
	}
}
