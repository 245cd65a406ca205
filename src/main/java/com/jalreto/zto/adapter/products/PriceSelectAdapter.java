/*
 * Shows each string of the list as one text row, using the row layout built by the inflater that
 * KtBaseAdapter creates from the context.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.ArrayList;

/**
 * Choices of the list dialog, one text per row.
 */
public class PriceSelectAdapter extends KtBaseAdapter<String> {

	public PriceSelectAdapter(ArrayList<String> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds an earlier string, so the text is set on every call, not only
		// when the row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.products_select_item, parent, false);
		}
		TextView textTv = (TextView) convertView.findViewById(R.id.text);
		textTv.setText(arr.get(position));
		return convertView;
	}
}
