/*
 * Lists Order entries with customer name, collect time formatted by DateParser, a joined province,
 * city and area, the detailed address, and a status icon with a label. The label is first set from
 * the order's statusText. showStatusImage then overwrites it with a string resource chosen by the
 * numeric status, so the resource text is what shows. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.util.DateParser;

import java.util.List;

public class PersionalOrderAdapter extends BaseAdapter{
	private final String TAG = "PersionalOrderAdapter";
	private List<Order> arr;
	private Context context;
	private LayoutInflater inflater;
	
	public PersionalOrderAdapter(List<Order> arr, Context context){
		this.arr = arr;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount(){
		return arr.size();
		
	}
	
	@Override
	public Object getItem(int position){
		return arr.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Order entity = arr.get(position);
		ViewHolder vh;
		if (convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.persional_order_item, null);
			vh.nameTv = (TextView)convertView.findViewById(R.id.tv_order_item_custmor);
			vh.timeTv = (TextView)convertView.findViewById(R.id.tv_order_item_time);
			vh.locationTv = (TextView)convertView.findViewById(R.id.tv_order_item_location);
			vh.addressTv = (TextView)convertView.findViewById(R.id.tv_order_item_address);
			vh.statusTv = (TextView)convertView.findViewById(R.id.imgv_order_item_logo_mes);
			vh.statusImgv = (ImageView)convertView.findViewById(R.id.imgv_order_item_logo);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder)convertView.getTag();
		}
		// A null entry leaves the recycled row's earlier contents in place.
		if(entity != null){
			String time = DateParser.dateToString1(Long.valueOf(entity.collectTime));
			// The parts are joined with no separator. A null part appears as the text "null" under
			// Java string concatenation.
			String location = entity.provinceName + entity.cityName + entity.areaName;
			vh.timeTv.setText(time);
			vh.nameTv.setText(entity.contactPerson);
			vh.locationTv.setText(location);
			vh.addressTv.setText(entity.addressDetail);
			// This label is replaced by showStatusImage on the next line.
			vh.statusTv.setText(entity.statusText);
			showStatusImage(vh.statusImgv, entity.status, vh.statusTv);
		}
		return convertView;
	}
	
	/**
	 * Sets both icon and label from the status code. 1000 and 1013 share the reply icon but get
	 * different labels. 1013 and 1017 share the wait_sign label. 1021 and 1025 are handled the
	 * same. Any unlisted code falls to the default sending icon and label.
	 */
	public void showStatusImage(ImageView view,int status,TextView statusTv){
		switch (status) {
		case 1000:
			view.setImageResource(R.drawable.reply);
			statusTv.setText(R.string.textview_persional_order_wait_reply);
			break;
		case 1001:
			view.setImageResource(R.drawable.fill_in);
			statusTv.setText(R.string.textview_persional_order_wait_fill);
			break;
		case 1005:
			view.setImageResource(R.drawable.binding);
			statusTv.setText(R.string.textview_persional_order_wait_bind);
			break;
		case 1009:
			view.setImageResource(R.drawable.weighting);
			statusTv.setText(R.string.textview_persional_order_wait_weigh);
			break;
		case 1013:
			view.setImageResource(R.drawable.reply);
			statusTv.setText(R.string.textview_persional_order_wait_sign);
			break;
		case 1017:
			view.setImageResource(R.drawable.sign);
			statusTv.setText(R.string.textview_persional_order_wait_sign);
			break;
		case 1021:
			view.setImageResource(R.drawable.paid);
			statusTv.setText(R.string.textview_persional_order_wait_payment);
			break;
		case 1025:
			view.setImageResource(R.drawable.paid);
			statusTv.setText(R.string.textview_persional_order_wait_payment);
			break;	
		default:
			view.setImageResource(R.drawable.persion_main_sending);
			statusTv.setText(R.string.textview_persional_order_wait_wait_deliver);
			break;
		}
	}
	
	class ViewHolder{
		TextView nameTv;
		TextView timeTv;
		TextView locationTv;
		TextView addressTv;
		TextView statusTv;
		ImageView statusImgv;
	}

}
