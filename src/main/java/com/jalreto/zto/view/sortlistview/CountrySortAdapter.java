package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Country;

import java.util.List;

/**
 * Country list sorted by index letter; the first country of each letter shows the letter above it.
 */
public class CountrySortAdapter extends BaseAdapter {
	private List<Country> list;
	private LayoutInflater inflater;

	public CountrySortAdapter(Context context, List<Country> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(List<Country> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.countryitem, null);
			vh.catalogTv = (TextView) convertView.findViewById(R.id.catalog);
			vh.titleTv = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Country country = list.get(position);
		String letters = country.getSortLetters();
		if (!TextUtils.isEmpty(letters) && position == getPositionForSection(letters.charAt(0))) {
			vh.catalogTv.setVisibility(View.VISIBLE);
			vh.catalogTv.setText(letters);
		} else {
			vh.catalogTv.setVisibility(View.GONE);
		}
		vh.titleTv.setText(country.getNationName());
		return convertView;
	}

	/** Position of the first country whose index letter starts with section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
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
