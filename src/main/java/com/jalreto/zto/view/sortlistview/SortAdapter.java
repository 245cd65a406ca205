package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

/**
 * Base of the lists the side bar walks: a row is one title, and where the row layout has a catalog view
 * the first row of each index letter shows the letter above it.
 */
public abstract class SortAdapter<T> extends KtBaseAdapter<T> {
	private int layout;
	private int titleId;

	public SortAdapter(Context context, List<T> list, int layout, int titleId) {
		super(list, context);
		this.layout = layout;
		this.titleId = titleId;
	}

	/** Index letters of an item; the first one is its section. */
	protected abstract String getSortLetters(T item);

	protected abstract String getTitle(T item);

	public void updateListView(List<T> list) {
		arr = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(layout, null);
			vh.catalogTv = (TextView) convertView.findViewById(R.id.catalog);
			vh.titleTv = (TextView) convertView.findViewById(titleId);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		T item = arr.get(position);
		if (vh.catalogTv != null) {
			String letters = getSortLetters(item);
			if (!TextUtils.isEmpty(letters) && position == getPositionForSection(Character.toUpperCase(letters.charAt(0)))) {
				vh.catalogTv.setVisibility(View.VISIBLE);
				vh.catalogTv.setText(letters);
			} else {
				vh.catalogTv.setVisibility(View.GONE);
			}
		}
		vh.titleTv.setText(getTitle(item));
		return convertView;
	}

	/** Position of the first item whose index letters start with section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = getSortLetters(arr.get(i));
			if (!TextUtils.isEmpty(letters) && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView catalogTv;
		TextView titleTv;
	}
}
