/*
 * Lists currencies in the order of the given list, each row showing the currency's getValue text;
 * KtBaseAdapter holds the list and gives the row count.
 */
package com.jalreto.zto.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.dto.setting.CurrencyDto;

import java.util.List;

/**
 * Currencies for the list dialog, one display name per row, in the order given.
 */
public class CurrencyAdapter extends KtBaseAdapter<CurrencyDto> {

	public CurrencyAdapter(List<CurrencyDto> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is none to recycle; the name is rewritten every
		// time because a reused row still shows the previous currency.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_currency_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
		nameTv.setText(arr.get(position).getValue());
		return convertView;
	}
}
