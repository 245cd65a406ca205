/*
 * Adapter over PartitionEntity items that inflates one row layout per new view and reuses recycled
 * rows, keeping a ViewHolder in each row's tag.
 */
package com.jalreto.zto.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.products.PartitionEntity;

import java.util.List;

public class SimpleListAdapter extends KtBaseAdapter<PartitionEntity> {
	private static final String TAG = SimpleListAdapter.class.getSimpleName();

	public SimpleListAdapter(List<PartitionEntity> arr, Context con) {
		super(arr, con);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle; otherwise the holder is read back
		// from the tag set when that row was first inflated.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.products_depart_china_item,
					null);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView idTv;
	}

}
