/*
 * Renders search results in which each SearchEntity is either a staff member (type 0) or, for any
 * other type, a department, and wires each row's icons to actions. A staff row shows its
 * structure, or 总部 when it has none, plus a call icon that dials the stored phone and a reply icon
 * that opens CommunicationContentActivity with that person as the only recipient. A department row
 * hides the call icon, and its man icon opens CommunicationScreenResultActivity for the department
 * id. Both kinds hand the name and the adapter's search text to MyUtils.setTextAndColor.
 */
package com.jalreto.zto.adapter.management;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.SearchEntity;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;
import com.jalreto.zto.management.communication.ui.CommunicationScreenResultActivity;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

/**
 * 员工查询搜索结果页面的适配器
 * 
 *
 */
public class CommunicationSearchAdapter extends BaseAdapter {

	private final String TAG = CommunicationSearchAdapter.class.getSimpleName();
	/**
	 * Set only in the constructor. setArr replaces the results but keeps this text, which is
	 * passed with every name to MyUtils.setTextAndColor.
	 */
	private String search; // 输入的搜索内容
	private ArrayList<SearchEntity> arr; // 存储搜索后的结果数据集合
	private Context context;
	private LayoutInflater inflater; // 加载器

	/**
	 * 初始化数据
	 * 
	 * @param arr
	 *            存储搜索后的结果数据列表
	 * @param con
	 *            上下文
	 * @param search
	 *            输入搜索内容
	 */
	public CommunicationSearchAdapter(ArrayList<SearchEntity> arr, Context con,
			String search) {
		this.arr = arr;
		context = con;
		this.search = search;
		inflater = LayoutInflater.from(con);
	}

	// setter 和getter方法
	public ArrayList<SearchEntity> getArr() {
		return arr;
	}

	public void setArr(ArrayList<SearchEntity> arr) {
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

		// Fetched once per bind and captured by the click listeners below, so a tap acts on the
		// entity this row showed when it was bound, even if the list was replaced later.
		final SearchEntity entity = arr.get(position);

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.communication_search_result_item, null);
			vh.structureTv = (TextView) convertView
					.findViewById(R.id.tv_structure);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_staff_dept);
			vh.callIv = (ImageView) convertView.findViewById(R.id.iv_call);
			vh.staffIv = (ImageView) convertView.findViewById(R.id.iv_staff);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 根据查询的type值进行不同的显示
		if (entity.getType() == 0) {
			if (entity.getStructure() != null) {
				vh.structureTv.setText(entity.getStructure());
			} else {
				vh.structureTv.setText("总部");
			}

			// Visibility is set in both branches because a recycled view may come from the other
			// kind of row. Without it, a department row reused from a staff row would keep the
			// call icon.
			vh.callIv.setVisibility(View.VISIBLE);

			vh.staffIv.setImageResource(R.drawable.reply);

			final String inputStr = entity.getPhone();
			// 拨打电话
			vh.callIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This action string is Intent.ACTION_CALL, which places the call directly
					// instead of opening the dialer; Android requires the CALL_PHONE permission
					// for it.
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + inputStr));
					context.startActivity(phoneIntent);
				}
			});

			// 跳转到短信页面
			vh.staffIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StaffEntity staff = new StaffEntity();
					staff.setRealName(entity.getName());
					staff.setPhoneNumber(entity.getPhone());
					// Only name and phone are filled in. The receiving page gets it as a one-entry
					// recipient list, with sendType 0 and sendMes 1, the same extras the staff
					// adapter sends.
					ArrayList<StaffEntity> staffs = new ArrayList<StaffEntity>();
					staffs.add(staff);
					Intent intent = new Intent(context,
							CommunicationContentActivity.class);
					intent.putExtra("communication_messenger_list", staffs);
					intent.putExtra("sendType", 0);
					intent.putExtra("sendMes", 1);
					context.startActivity(intent);
				}
			});

		} else {
			vh.structureTv.setText(entity.getStructure());

			vh.callIv.setVisibility(View.GONE);

			vh.staffIv.setImageResource(R.drawable.ic_man_green);
			// 跳转到部门员工页面
			vh.staffIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommunicationScreenResultActivity.class);
					// getDeptId returns a String here, and Integer.parseInt throws
					// NumberFormatException unless it is a decimal int; for example, "12" is sent
					// as 12.
					intent.putExtra("deptId", Integer.parseInt(entity
							.getDeptId()));
					context.startActivity(intent);
				}
			});
		}
		String temp = entity.getName();
		MyUtils biz = new MyUtils();
		// Color.argb(255, 21, 168, 220) packs to the opaque int 0xFF15A8DC.
		biz.setTextAndColor(context, temp, search, vh.nameTv,
				Color.argb(255, 21, 168, 220));

		return convertView;
	}

	class ViewHolder {
		ImageView staffIv;
		ImageView callIv;
		TextView structureTv;
		TextView nameTv;
	}
}
