/*
 * Binds ProductEntity items to rows showing name, intro, remaining time and a promotion badge
 * chosen by promotionStatus. moreList appends further items to the held list, which is the list
 * given to the constructor.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.products.ProductEntity;

import java.util.List;

public class ProductsAdapter extends BaseAdapter {
	private final String TAG=ProductsAdapter.class.getSimpleName();
	/**
	 * Public and the same list object passed to the constructor, so changes made by moreList or by
	 * the caller are seen on both sides.
	 */
	public List<ProductEntity>arr;
	private Context context;
	private LayoutInflater inflater;

	public ProductsAdapter(List<ProductEntity>arr, Context con){
		this.arr=arr;
		this.context=con;
		inflater = LayoutInflater.from(con);
	}
	/**
	 * Does not call notifyDataSetChanged; the caller must do so for the appended rows to appear.
	 */
	public void moreList(List<ProductEntity>arr){
		this.arr.addAll(arr);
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
		// Positions serve as ids, so an item's id changes whenever items are inserted before it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		ProductEntity entity=arr.get(position);
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.products_item, null);
			vh.nameTv=(TextView)convertView.findViewById(R.id.tv_name);
			vh.promotionTv=(TextView)convertView.findViewById(R.id.tv_promotion);
			vh.saleTv=(TextView)convertView.findViewById(R.id.tv_sale);
			vh.dateTv=(TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(vh);
		} else 
			vh = (ViewHolder)convertView.getTag();
		// 1 shows an orange "促销" badge, 2 a grey "即将" badge, and 3 hides it while keeping its
		// space; any other value leaves the badge untouched, including on a recycled view.
		switch(entity.promotionStatus){
		case 1:
			vh.promotionTv.setVisibility(View.VISIBLE);
			vh.promotionTv.setBackgroundResource(R.drawable.ic_promotion_orange);
			vh.promotionTv.setText("促销");
			break;
		case 2:
			vh.promotionTv.setVisibility(View.VISIBLE);
			vh.promotionTv.setBackgroundResource(R.drawable.ic_promotion_grey);
			vh.promotionTv.setText("即将");
			break;
		case 3:
			vh.promotionTv.setVisibility(View.INVISIBLE);
			break;
		}
		vh.nameTv.setText(entity.productName);
		vh.saleTv.setText(entity.productIntro);
		vh.dateTv.setText(entity.surplusTime);
		return convertView;
	}
	
	class ViewHolder {
		TextView nameTv;
		TextView promotionTv;
		TextView saleTv;
		TextView dateTv;
	}
}
