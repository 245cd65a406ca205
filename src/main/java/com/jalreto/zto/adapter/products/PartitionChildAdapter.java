/*
 * Shows a plain list of strings from partition query results, one TextView per row. The list's
 * order and size define the rows, and each row's position doubles as its id. Rows are recycled
 * through a ViewHolder kept in each view's tag, so only newly inflated views look up the TextView.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.util.UIUtils;

import java.util.List;

/**
 * 分区查询 已查询出的资料
 */
public class PartitionChildAdapter extends BaseAdapter {

	private final String TAG = PartitionChildAdapter.class.getSimpleName();
	private List<String> arr;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The list is held by reference. getCount reads its size each time, so changes appear after
	 * notifyDataSetChanged.
	 */
	public PartitionChildAdapter(List<String> arr, Context con) {
		this.arr = arr;
		this.context = con;
		this.inflater = LayoutInflater.from(con);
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
		// Only a newly inflated view needs the TextView lookup; recycled views carry their holder
		// in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.products_dartition_child_item, null);
			vh.nameTv = (TextView)convertView.findViewById(R.id.tv_center_info_service);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int labelChars = (width-160)/42;
		UIUtils ui = new UIUtils();
		// The text is set before getViewWidth is called, so any width it measures reflects this
		// row's string.
		vh.nameTv.setText(arr.get(position));
		ui.getViewWidth(vh.nameTv);
		return convertView;
	}
	
	class ViewHolder {
		TextView nameTv;
	}
}
