/*
 * Shows a department list whose taps post a message to the handler passed in, carrying the
 * department id and a type code, so the owning page can change what it lists. A department with
 * children gets a green icon that posts type 0, while tapping the row itself posts type 1. A
 * department without children posts type 0 from the row, and its icon does nothing. sendChangeList
 * builds all of these messages.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.Department;

import java.util.List;

/**
 * 员工查询页面的适配器
 * 
 * 
 */
public class CommunicationScreenAdapter extends BaseAdapter {

	private final String TAG = CommunicationScreenAdapter.class.getSimpleName();
	private List<Department> arr; // 存储部门信息数据列表
	private Context context;
	private LayoutInflater inflater; // 加载器
	private Handler mHandler; // 消息处理

	/**
	 * 初始化数据
	 * 
	 * @param arr
	 *            部门信息列表
	 * @param con
	 *            上下文
	 * @param mHandler
	 *            消息处理
	 */
	public CommunicationScreenAdapter(List<Department> arr, Context con,
			Handler mHandler) {
		this.arr = arr;
		context = con;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(con);
	}

	// getter 和setter方法
	public List<Department> getArr() {
		return arr;
	}

	public void setArr(List<Department> arr) {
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

	// 适配器方法
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Captured for the click listeners and read only when tapped, so a tap looks up whatever
		// list arr holds at that moment.
		final int index = position;
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.communication_screen_dept_item, null);
			vh.departmentTv = (TextView) convertView
					.findViewById(R.id.tv_staff_dept);
			vh.staffIv = (ImageView) convertView.findViewById(R.id.iv_staff);
			vh.deptRl = (RelativeLayout) convertView.findViewById(R.id.rl_dept);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.departmentTv.setText(arr.get(position).getDeptName());

		if (arr.get(index).isHasChild()) {

			vh.staffIv.setImageResource(R.drawable.ic_man_green);
			vh.staffIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendChangeList(arr.get(index).getDeptId(), 0);
				}
			});

		} else {
			// A recycled row may still carry the icon listener of a department with children.
			// Setting a listener also turns clickable on, so both the listener and the clickable
			// flag are cleared to keep this icon from posting anything.
			vh.staffIv.setImageResource(R.drawable.icon_btn_right_selcet);
			vh.staffIv.setOnClickListener(null);
			vh.staffIv.setClickable(false);

		}

		vh.deptRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arr.get(index).isHasChild()) {
					sendChangeList(arr.get(index).getDeptId(), 1);
				} else {
					sendChangeList(arr.get(index).getDeptId(), 0);
				}
			}
		});

		return convertView;
	}

	// 定义显示元素结构类
	class ViewHolder {

		ImageView staffIv;
		TextView departmentTv;
		RelativeLayout deptRl;
	}

	// 通知页面切换部门列表
	public void sendChangeList(long deptId, int type) {
		// The handler gets what = 1 and a Bundle holding a long under "deptId" and an int under
		// "type", and it must read them by these keys. The message's obj field is not used.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putLong("deptId", deptId);
		data.putInt("type", type);
		msg.setData(data);
		msg.what = 1;
		mHandler.sendMessage(msg);

	}
}
