/*
 * getView shows getName of the ServiceEntity at each position in a persional_info_province_item
 * row.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.ServiceEntity;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

/**
 * Service area list (province, city or district): one name per row.
 */
public class PersionalServiceAdapter extends KtBaseAdapter<ServiceEntity> {

	public PersionalServiceAdapter(List<ServiceEntity> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated only when none is offered for reuse. Its TextView is cached in a
		// ViewHolder tag, so reused rows skip the lookup.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.persional_info_province_item, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameTv.setText(arr.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
	}
}
