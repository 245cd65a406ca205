package com.jalreto.zto.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list adapters backed by a list: rows come from arr, subclasses only build the row views.
 */
public abstract class KtBaseAdapter<T> extends BaseAdapter {
	public List<T> arr;
	protected Context context;
	protected LayoutInflater inflater;

	public KtBaseAdapter(List<T> arr, Context context) {
		this.arr = arr;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arr == null ? 0 : arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
