/*
 * Lists staff with their department name, phone and a courier-type icon, and gives each row a call
 * icon and a message icon. Department names come from commonBiz.queryDept, using the adapter's
 * CommunicationDao and database, on every bind. The call icon dials the number captured when the
 * row was bound. The message icon reads the list when tapped and opens
 * CommunicationContentActivity with that one staff member as the recipient.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工查询页面的适配器
 * 
 */

public class CommunicationStaffAdapter extends BaseAdapter {

	private final String TAG = CommunicationStaffAdapter.class.getSimpleName();
	private List<StaffEntity> arr; // 存储员工数据的数据集
	private Context context;
	private LayoutInflater inflater;
	private commonBiz biz = new commonBiz();
	private CommunicationDao dao = new CommunicationDao();
	private SQLiteDatabase db; // 数据库

	/**
	 * 初始化数据
	 * 
	 * @param arr
	 *            员工信息数据集
	 * @param con
	 *            上下文
	 * @param db
	 *            数据库
	 */
	public CommunicationStaffAdapter(List<StaffEntity> arr, Context con,
			SQLiteDatabase db) {
		this.arr = arr;
		context = con;
		this.db = db;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return arr.size();

	}

	public List<StaffEntity> getArr() {
		return arr;
	}

	/**
	 * Replaces the list by reference. Rows and the message icon's tap-time lookup then use the new
	 * list, but the rows redraw only after notifyDataSetChanged.
	 */
	public void setArr(List<StaffEntity> arr) {
		this.arr = arr;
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

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.communication_staff, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_staff_name);
			vh.departmentTv = (TextView) convertView
					.findViewById(R.id.tv_staff_department);
			vh.phoneTv = (TextView) convertView
					.findViewById(R.id.tv_staff_phone);

			vh.courierIv = (ImageView) convertView.findViewById(R.id.iv_select);
			vh.phoneIv = (ImageView) convertView.findViewById(R.id.iv_phone);
			vh.mesIv = (ImageView) convertView.findViewById(R.id.iv_message);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 判断是否是区域快线的员工，如果是，该图标就亮
		if (arr.get(position).getCourierType() == 0) {
			vh.courierIv.setImageResource(R.color.white);
		} else {
			vh.courierIv.setImageResource(R.drawable.ic_kwik_grey);

		}
		// One lookup per bound row, repeated each time the row is rebound while scrolling.
		String deptName = biz.queryDept(arr.get(position).getDeptId(), dao, db);
		vh.departmentTv.setText(deptName);

		vh.nameTv.setText(arr.get(position).getRealName());
		vh.phoneTv.setText(arr.get(position).getPhoneNumber());

		// Captured at bind time, unlike the message tap below, so a call dials the number this row
		// displayed.
		final String inputStr = arr.get(position).getPhoneNumber();
		// 拨打电话
		vh.phoneIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + inputStr));
				context.startActivity(phoneIntent);
			}
		});
		// 发送短信
		vh.mesIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entity is fetched at click time, not bind time. After setArr, the click
				// sends whatever is now at this position in the new list, as a one-entry recipient
				// list, with sendType 0 and sendMes 1 as in the search adapter.
				Intent intent = new Intent(context,
						CommunicationContentActivity.class);
				// subList returns a view over arr, not an ArrayList. Copying it into a new
				// ArrayList gives the single-entry Serializable list that the extra carries; for
				// example, position 3 copies only arr.get(3).
				intent.putExtra("communication_messenger_list", new ArrayList<StaffEntity>(arr.subList(position, position + 1)));
				intent.putExtra("sendType", 0);
				intent.putExtra("sendMes", 1);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// 定义显示元素结构类
	class ViewHolder {
		TextView nameTv;
		TextView phoneTv;
		TextView departmentTv;
		ImageView courierIv;
		ImageView phoneIv;
		ImageView mesIv;
	}
}
