package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.dto.ChooseBankDto;

import java.util.List;

/**
 * Bank list in the order given. The side bar finds a bank by the first pinyin letter of its name.
 */
public class ChooseBankSortAdapter extends BaseAdapter {
	private List<ChooseBankDto> list;
	private LayoutInflater inflater;

	public ChooseBankSortAdapter(Context context, List<ChooseBankDto> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.choose_bank_item, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_bank_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameTv.setText(list.get(position).getBankName());
		return convertView;
	}

	/** Position of the first bank whose name's pinyin starts with section, or -1. */
	public int getPositionForSection(int section) {
		CharacterParser parser = CharacterParser.getInstance();
		for (int i = 0; i < getCount(); i++) {
			String name = list.get(i).getBankName();
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			String pinyin = parser.getSelling(name);
			if (pinyin.length() > 0 && Character.toUpperCase(pinyin.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView nameTv;
	}
}
