/*
 * getView recycles rows through a ViewHolder kept in the view's tag and fills in the customer,
 * address and collection time from the OrderDto at that position.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.MyUtils;

import java.util.List;

/**
 * Collected orders: customer, pickup address and the time the order was collected.
 */
public class MyCollectAdapter extends KtBaseAdapter<OrderDto> {

	public MyCollectAdapter(List<OrderDto> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.persional_my_collect_item, null);
			vh.customerTv = (TextView) convertView.findViewById(R.id.tv_customer);
			vh.addressTv = (TextView) convertView.findViewById(R.id.tv_get_address);
			vh.timeTv = (TextView) convertView.findViewById(R.id.tv_news_collect_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderDto order = arr.get(position);
		// Each text piece goes through MyUtils.resloveNull before it is shown.
		vh.customerTv.setText(MyUtils.resloveNull(order.getContactPerson()));
		// The address is province, city and detail joined with no separator; provinceName is read
		// as a field, while the others come from getters.
		vh.addressTv.setText(MyUtils.resloveNull(order.provinceName) + MyUtils.resloveNull(order.getCityName())
				+ MyUtils.resloveNull(order.getAddressDetail()));
		// orderTime goes straight to DateParser.dateToString1 without the resloveNull step.
		vh.timeTv.setText(DateParser.dateToString1(order.orderTime));
		return convertView;
	}

	class ViewHolder {
		TextView customerTv;
		TextView addressTv;
		TextView timeTv;
	}
}
