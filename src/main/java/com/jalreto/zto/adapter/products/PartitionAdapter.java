/*
 * Binds partition rows from the base adapter's list, showing each zone number and its
 * comma-separated address names as formatted by MyUtils. Rows with isI18n 0 use setDartitionCn
 * with the context-derived maximum length and a two-space separator; all other rows use
 * setDartition. A tap on the row's main layout passes its position and an empty string to the
 * ProductsListener.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.products.PartitionEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.products.biz.ProductsListener;
import com.jalreto.zto.util.MyUtils;

import java.util.List;

/**
 * 分区查询 Partition List Adapter
 */
public class PartitionAdapter extends KtBaseAdapter<PartitionEntity> {

	private PartitionChildAdapter adapter;
	private ProductsListener listener;
	public PartitionAdapter(List<PartitionEntity> arr, Context con, ProductsListener listener) {
		super(arr, con);
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.products_depart_china_item, null);
			vh.gridviewLL = (LinearLayout)convertView.findViewById(R.id.ll_depart_main);
			vh.idTv = (TextView)convertView.findViewById(R.id.tv_id);
			vh.partitionTv = (TextView)convertView.findViewById(R.id.tv_partition);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Concatenation yields a String, so setText never takes the zone number as a resource id.
		vh.idTv.setText(arr.get(position).zoneNo+"");
		// Splits the address names on commas before they are laid out.
		List<String> items = MyUtils.stringToList(arr.get(position).addressName, ",");
		MyUtils us = new MyUtils();
		int maxLength = us.getMaxLength(context);
		String result;
		if (arr.get(position).isI18n ==0) {
			result = us.setDartitionCn(items, maxLength, "  ");
		}else {
			result = us.setDartition(items);
		}
		vh.partitionTv.setText(result);
		// The final position is captured in the listener, which is attached again on every bind,
		// so a recycled row reports the position it now shows.
		vh.gridviewLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setChangeList(position, "");
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView idTv;
		TextView partitionTv;
		LinearLayout gridviewLL;
	}
}
