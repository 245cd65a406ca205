/*
 * Binds staff rows that show a name and phone number, each with a checkbox whose state lives in
 * the entity's isSelect field (1 checked, 0 not), so callers can collect the picks through getArr.
 * The checkbox keeps no state of its own across recycling: each bind attaches a listener for this
 * position and then restores the check from isSelect.
 */
package com.jalreto.zto.adapter.management;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;

import java.util.List;

/**
 * 员工管理Adapter
 */
public class StaffManagementAdapter extends BaseAdapter {

	private final String TAG = StaffManagementAdapter.class.getSimpleName();
	private List<StaffEntity> arr;
	private Context context;
	private LayoutInflater inflater;
	private int selectItem = -1;
	private Dialog dialog;
	
	public StaffManagementAdapter(List<StaffEntity> arr, Context con) {
		this.arr = arr;
		this.context = con;
		this.inflater = LayoutInflater.from(con);
	}
	
	public List<StaffEntity> getArr() {
		return arr;
	}

	public void setArr(List<StaffEntity> arr) {
		this.arr = arr;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		final StaffEntity entity = arr.get(position);
		final int index = position;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.management_staff_item, null);
			vh.nameTv = (TextView)convertView.findViewById(R.id.tv_staff_name);
			vh.phoneTv = (TextView)convertView.findViewById(R.id.tv_staff_phone);
			vh.slectCb = (CheckBox)convertView.findViewById(R.id.cb_select);
			// This clears the selected state, not the checked one. The checked state is set from
			// isSelect on every bind.
			vh.slectCb.setSelected(false);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		vh.nameTv.setText(entity.getRealName());
		vh.phoneTv.setText(entity.getPhoneNumber());
		// The listener must be replaced before setChecked below. If the old listener were still
		// attached, restoring this row's state would write into the row the view showed before; as
		// it is, setChecked only writes back the value just read.
		vh.slectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					arr.get(index).setIsSelect(1);
				} else {
					arr.get(index).setIsSelect(0);
				}
			}
		});
		if (arr.get(position).getIsSelect() == 1)
			vh.slectCb.setChecked(true);
		else
			vh.slectCb.setChecked(false);
		return convertView;
	}
	
	
	class ViewHolder {
		TextView nameTv;
		TextView phoneTv;
		CheckBox slectCb;
	}
}
