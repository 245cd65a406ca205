/*
 * Shows one label per PriceEntity segment, with the label's height set to span that segment's
 * detail rows. The height is 60 dp per detail row plus 1 dp for each gap between rows, converted
 * to pixels with DensityUtil.dip2px and applied with UIUtils.setViewHeight.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.products.PriceEntity;
import com.jalreto.zto.util.DensityUtil;
import com.jalreto.zto.util.UIUtils;

import java.util.List;

/**
 * 阶梯价格表adapter
 *
 */
public class PriceWeightAdapter extends BaseAdapter {
	private final String TAG=PriceWeightAdapter.class.getSimpleName();
	private List<PriceEntity>arr;
	private Context context;
	private LayoutInflater inflater;

	public List<PriceEntity> getArr() {
		return arr;
	}
	public void setArr(List<PriceEntity> arr) {
		this.arr = arr;
	}
	public PriceWeightAdapter(List<PriceEntity>arr, Context con){
		this.arr=arr;
		this.context=con;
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
		ViewHolder vh;
		PriceEntity entity=arr.get(position);
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.products_price_item, null);
			vh.nameTv=(TextView)convertView.findViewById(R.id.tv_center_info_service);
			convertView.setTag(vh);
		} else 
			vh = (ViewHolder)convertView.getTag();
		// entity.detail must be non-null; its size alone sets the label height.
		int heightCounts=entity.detail.size();
		UIUtils utils=new UIUtils();
		// For example, 3 detail rows give 3 × 60 dp + 2 × 1 dp = 182 dp, each part converted to
		// pixels separately.
		utils.setViewHeight(vh.nameTv, DensityUtil.dip2px(context, 60)*heightCounts+(heightCounts-1)*DensityUtil.dip2px(context, 1));
		vh.nameTv.setText(entity.segment);
		return convertView;
	}
	
	class ViewHolder {
		TextView nameTv;
	}
}
