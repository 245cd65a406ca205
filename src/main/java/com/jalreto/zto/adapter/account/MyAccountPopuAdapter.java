/*
 * Each row shows one option string, and every tap sends the handler and menu type given at
 * construction through ViewCreater.sendListMes.
 */
package com.jalreto.zto.adapter.account;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

/**
 * Options of a drop-down menu. Tapping a row sends what = 1 with its index ("selIndex") and the
 * menu's type ("type") to the handler.
 */
public class MyAccountPopuAdapter extends KtBaseAdapter<String> {
	private Handler handler;
	private int type;

	public MyAccountPopuAdapter(Activity activity, Handler handler, ArrayList<String> arr, int type) {
		super(arr, activity);
		this.handler = handler;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_popu_item, parent, false);
		}
		TextView textTv = (TextView) convertView.findViewById(R.id.tv_time_popuwindow_item_date);
		textTv.setText(arr.get(position));
		// Set again on every getView call, so a recycled row reports the position it now shows and
		// not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewCreater.sendListMes(handler, type, position);
			}
		});
		return convertView;
	}
}
