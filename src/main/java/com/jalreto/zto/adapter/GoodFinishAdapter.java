/*
 * Binds each Order to a getgoods_finish_item row showing a 1-based row number, contact and
 * address, collect time with quantity and weight, and the remark.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.util.DateParser;

import java.util.ArrayList;

public class GoodFinishAdapter extends BaseAdapter {
	private ArrayList<Order> arr;
	private LayoutInflater inflater;
	private Context context;

	public ArrayList<Order> getArr() {
		return arr;
	}

	/**
	 * Only replaces the list reference; the list on screen changes once the adapter is notified of
	 * the change.
	 */
	public void setArr(ArrayList<Order> arr) {
		this.arr = arr;
	}

	public GoodFinishAdapter(ArrayList<Order> arr, Context con) {
		this.arr = arr;
		this.context = con;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.getgoods_finish_item, null);
			vh.idTv = (TextView) convertView.findViewById(R.id.tv_id);
			vh.statusTv = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			vh.addressTv = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			vh.sendAdsTv = (TextView) convertView
					.findViewById(R.id.tv_send_address);
			vh.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
			vh.destinationTv = (TextView) convertView
					.findViewById(R.id.tv_destination);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// collectTime is parsed with Long.valueOf, so it must hold a whole number as text,
		// otherwise binding throws NumberFormatException.
		String time = DateParser.dateToHour(Long.valueOf(arr.get(position).collectTime));
		// Rows are numbered from 1 by position, so numbers follow list order, not any order id.
		vh.idTv.setText("" + (position + 1));
		vh.addressTv.setText(arr.get(position).contactPerson + "-"
				+ arr.get(position).addressDetail);
		vh.sendAdsTv.setText(time + "-" + arr.get(position).quantity + "票-"
				+ arr.get(position).weight + "kg");
		vh.remarkTv.setText(arr.get(position).remark);
		return convertView;
	}

	class ViewHolder {
		TextView statusTv;
		TextView idTv;
		TextView addressTv;
		TextView sendAdsTv;
		TextView remarkTv;
		TextView destinationTv;
	}
}
