/*
 * Rows reuse any view offered to getView and set only the department name from getDeptName. setArr
 * swaps the backing list without notifying the list view.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.ArrayList;

/**
 * The manager's departments, one name per row.
 */
public class staffManageMainAdapter extends KtBaseAdapter<Department> {

	public staffManageMainAdapter(ArrayList<Department> arr, Context context) {
		super(arr, context);
	}

	public void setArr(ArrayList<Department> arr) {
		this.arr = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.management_staff_main_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_department);
		// The text comes from the Department at the same index in the current list, so after
		// setArr a redraw shows the new list.
		nameTv.setText(arr.get(position).getDeptName());
		return convertView;
	}
}
