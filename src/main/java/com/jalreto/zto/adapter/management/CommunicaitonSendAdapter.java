/*
 * Binds StaffEntity rows into checkbox list items for the group text page, looking up each row's
 * department name through commonBiz.queryDept against the given database. Each row's checkbox
 * writes its state straight back into the entity's isSelect field (1 when checked, 0 when not), so
 * the caller can read the ticked rows from getArr(). getView rebinds recycled rows through the
 * ViewHolder kept as the view's tag.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;

import java.util.List;

/**
 * 普通短信群发页面适配器
 * 
 */

public class CommunicaitonSendAdapter extends BaseAdapter {

	private final String TAG = CommunicaitonSendAdapter.class.getSimpleName();
	private List<StaffEntity> arr; // 存储员工数据的数据集
	private Context context;
	private LayoutInflater inflater;
	private commonBiz biz = new commonBiz(); // 数据逻辑类
	private CommunicationDao dao = new CommunicationDao(); // 数据访问帮助类
	private SQLiteDatabase db; // 数据库

	/**
	 * 普通短信群发适配器构造方法
	 * 
	 * @param arr
	 *            员工数据信息
	 * @param con
	 *            上下文
	 * @param db
	 *            数据库
	 */
	public CommunicaitonSendAdapter(List<StaffEntity> arr, Context con,
			SQLiteDatabase db) {
		this.arr = arr;
		context = con;
		this.db = db;
		inflater = LayoutInflater.from(con);
	}

	// getter和setter方法
	public List<StaffEntity> getArr() {
		return arr;
	}

	/**
	 * Only swaps the reference; the list redraws from the new list after the caller calls
	 * notifyDataSetChanged, and isSelect values live on the entities of whichever list is current.
	 */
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

		// The id is the row position, so ids shift when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.communication_send_item,
					null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_staff_name);
			vh.departmentTv = (TextView) convertView
					.findViewById(R.id.tv_staff_department);
			vh.phoneTv = (TextView) convertView
					.findViewById(R.id.tv_staff_phone);

			vh.selectCb = (CheckBox) convertView.findViewById(R.id.cb_select);
			vh.iconIv = (ImageView) convertView.findViewById(R.id.tv_staff_ic);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 判断是否是区域快线的员工，如果是，该图标就亮
		if (arr.get(position).getCourierType() == 0) {
			vh.iconIv.setImageResource(R.color.white);
		} else {
			vh.iconIv.setImageResource(R.drawable.ic_kwik_grey);

		}
		// Runs one lookup for each bound row, on the UI thread, every time the row is bound as it
		// scrolls into view.
		String deptName = biz.queryDept(arr.get(position).getDeptId(), dao, db);
		vh.nameTv.setText(arr.get(position).getRealName());
		vh.phoneTv.setText(arr.get(position).getPhoneNumber());
		vh.departmentTv.setText(deptName);

		// The listener is replaced before setChecked below, so a recycled checkbox stops writing
		// to its old row's index. If setChecked then changes the state, it fires this new
		// listener, which writes that same value back to the same entity.
		vh.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					arr.get(index).setIsSelect(1);
				else
					arr.get(index).setIsSelect(0);

			}
		});

		if (arr.get(position).getIsSelect() == 1)
			vh.selectCb.setChecked(true);
		else
			vh.selectCb.setChecked(false);
		return convertView;
	}

	// 定义显示元素结构类
	class ViewHolder {
		CheckBox selectCb;
		TextView nameTv;
		TextView phoneTv;
		TextView departmentTv;
		ImageView iconIv;
	}
}
