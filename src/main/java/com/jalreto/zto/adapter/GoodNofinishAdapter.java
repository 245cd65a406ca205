/*
 * Binds each pending Order to a nofinishitem row with status, address, collect time, distance and
 * destination tags, and wires chat, map and call buttons for that order. Destination codes are
 * resolved to names through GetgoodDao queries on the database handed in, trying country names
 * first, then province or city names chosen by ProductsBiz.isProvince. Recycled rows have every
 * tag view hidden before the current order's tags are applied. sendBroadcastToShow is independent
 * of binding.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.map.MyMapActivity;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.BizUtils;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodNofinishAdapter extends BaseAdapter {
	private ArrayList<Order> arr;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Database handle passed to each GetgoodDao name lookup while binding destination tags.
	 */
	private SQLiteDatabase db;
	private GetgoodDao dao;
	/**
	 * Formats distances with exactly one decimal place.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");;

	public GoodNofinishAdapter(ArrayList<Order> arr, Context con, SQLiteDatabase db) {
		this.arr = arr;
		this.context = con;
		this.db = db;
		this.dao = new GetgoodDao();
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	public ArrayList<Order> getArr() {
		return arr;
	}

	public void setArr(ArrayList<Order> arr) {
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
			convertView = inflater.inflate(R.layout.nofinishitem, null);
			vh.idTv = (TextView) convertView.findViewById(R.id.tv_id);
			vh.statusTv = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			vh.tagIv = (ImageView) convertView
					.findViewById(R.id.iv_order_tag);
			vh.addressTv = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			vh.sendAdsTv = (TextView) convertView
					.findViewById(R.id.tv_send_address);
			vh.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
			vh.destinationTv = (TextView) convertView
					.findViewById(R.id.tv_destination);
			vh.chinaTagTv = (TextView) convertView.findViewById(R.id.tv_china_tag);
			vh.hktTagTv = (TextView) convertView.findViewById(R.id.tv_hkt_tag);
			vh.InternationalTagTv = (TextView) convertView.findViewById(R.id.tv_International_tag);

			vh.iv_local = (ImageView) convertView
					.findViewById(R.id.imgv_unfinished_local);
			vh.iv_read = (ImageView) convertView
					.findViewById(R.id.imgv_unfinished_read);
			vh.iv_tel = (ImageView) convertView
					.findViewById(R.id.iv_getgoods_item_tel);
			vh.distanceTv  = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Orders whose source GetgoodBiz reports as "weixin" hide the chat button while keeping
		// its space in the layout.
		if ("weixin".equals(
				GetgoodBiz.getOrderFrom(arr.get(position).orderFrom))) {
			vh.iv_read.setVisibility(View.INVISIBLE);
		} else {
			vh.iv_read.setVisibility(View.VISIBLE);
		}

		vh.statusTv.setText(GetgoodBiz.getStatus(arr.get(position).status));

		vh.idTv.setText("" + (position + 1));
		String time = DateParser.dateToHour(Long.valueOf(arr.get(position).collectTime));
		vh.addressTv.setText(arr.get(position).contactPerson + "-"
				+ arr.get(position).addressDetail);
		vh.sendAdsTv.setText(time + "-" + arr.get(position).quantity + "票-"
				+ arr.get(position).weight + "kg");
		vh.remarkTv.setText(arr.get(position).remark);
		double distance = arr.get(position).distance;//单位为米
		String distanceStr = "";
		if (distance > 1000) {//大于千米的，采用“xx公里”的格式予以显示
			// For example 1534 metres becomes 1.534 and shows as "1.5" plus the km unit; 850 shows
			// as "850.0" plus the metre unit, and exactly 1000 still uses metres.
			distance = distance / 1000;
			distanceStr += df.format(distance) + context.getResources().getString(R.string.order_distance_unit_km);
		} else {
			distanceStr += df.format(distance) + context.getResources().getString(R.string.order_distance_unit_metre);
		}
		vh.distanceTv.setText(distanceStr);
		// Every tag view starts hidden because a recycled row may still show tags from the order
		// it displayed before.
		vh.tagIv.setVisibility(View.GONE);
		vh.chinaTagTv.setVisibility(View.GONE);
		vh.hktTagTv.setVisibility(View.GONE);
		vh.InternationalTagTv.setVisibility(View.GONE);
		vh.destinationTv.setVisibility(View.GONE);
		// tag is a comma-separated list of codes; with no tag, all tag views stay hidden.
		if (arr.get(position).tag != null) {
			List<String> items = MyUtils.stringToList(arr.get(position).tag, ",");
			int size = items.size();
			// With several codes only the text badges are used: code 0, 1 or 2 each turns on its
			// badge, and any other code shows nothing.
			if (size > 1) {
				vh.tagIv.setVisibility(View.GONE);
				for (String t : items) {
					if (String.valueOf(0).equals(t)) {
						vh.chinaTagTv.setVisibility(View.VISIBLE);
					}
					if (String.valueOf(1).equals(t)) {
						vh.hktTagTv.setVisibility(View.VISIBLE);
					}
					if (String.valueOf(2).equals(t)) {
						vh.InternationalTagTv.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A single code shows the icon plus a destination label chosen below.
				vh.tagIv.setVisibility(View.VISIBLE);
				vh.destinationTv.setVisibility(View.VISIBLE);
				String t = items.get(0);
				String result = "";
				if (String.valueOf(0).equals(t)) {//中国大陆
					result = "中国大陆";
					vh.tagIv.setImageResource(R.drawable.ic_order_type_cn);
				} else if (String.valueOf(1).equals(t)) {//港澳台
					result = "港澳台";
					vh.tagIv.setImageResource(R.drawable.ic_order_type_hat);
				} else if (String.valueOf(2).equals(t)) {//国际
					result = "国际";
					vh.tagIv.setImageResource(R.drawable.ic_order_type_inter);
				} else {
					// Codes other than 0, 1 and 2 are first looked up as a country; an empty
					// result means no country matched.
					result = dao.queryCountryName(context, db, t);
					if (!"".equals(result)) {//国际
						// HK, MO and TW share the icon of code 1; every other matched country gets
						// the icon of code 2.
						if ("HK".equals(t) || "MO".equals(t) || "TW".equals(t)) {//港澳台
							vh.tagIv.setImageResource(R.drawable.ic_order_type_hat);
						} else {//其他
							vh.tagIv.setImageResource(R.drawable.ic_order_type_inter);
						}
					} else {
						try {
							// With no country match, the code is read as a number and
							// ProductsBiz.isProvince selects province or city lookup and the icon;
							// any other result leaves the label empty.
							switch (ProductsBiz.isProvince(Integer.valueOf(t))) {
							case 0://大陆地区
								vh.tagIv.setImageResource(R.drawable.ic_order_type_cn);
								result = dao.queryProvinceName(context, db, t);
								break;
							case 1://港澳台
								vh.tagIv.setImageResource(R.drawable.ic_order_type_hat);
								result = dao.queryProvinceName(context, db, t);
								break;
							case 2://城市
								vh.tagIv.setImageResource(R.drawable.ic_order_type_cn);
								result = dao.queryCityName(context, db, t);
								break;

							default:
								break;
							}
						} catch (NumberFormatException e) {
							// A code that is not a number leaves result empty, as other values do.
						}
					}
				}
				vh.destinationTv.setText(result);
			}
		}
		// Opens chat with the order's user, passing the courier's IM domain read from SpUtil.
		vh.iv_read.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BizUtils us = new BizUtils();
				us.toChatActivity(context, arr.get(position).userUuid,
						arr.get(position).contactPerson,
						SpUtil.getCourierInfo(context).im.domain);

			}
		});
		vh.iv_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyMapActivity.class);
				// The whole order is serialized to JSON and passed under the "order" extra for the
				// map screen to read back.
				String orderJson = JsonParser
						.object2Json(arr.get(position));
				intent.putExtra("order", orderJson);
				context.startActivity(intent);
			}
		});
		// The phone number is captured per bind, so a recycled row's listener dials the order now
		// shown.
		final String inputStr = arr.get(position).contactPhone;
		vh.iv_tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + inputStr));
				context.startActivity(phoneIntent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView statusTv;
		ImageView tagIv;
		TextView idTv;
		TextView addressTv;
		TextView sendAdsTv;
		TextView remarkTv;
		TextView destinationTv;
		TextView chinaTagTv;
		TextView hktTagTv;
		TextView InternationalTagTv;
		ImageView iv_local;
		ImageView iv_read;
		ImageView iv_tel;
		TextView distanceTv;
	}

	/**
	 * Sends the com.jalreto.zto.show_popu broadcast with showPopu set to 1 for any receiver
	 * registered for that action.
	 */
	public void sendBroadcastToShow(Context context) {
		Intent mIntent = new Intent("com.jalreto.zto.show_popu");
		mIntent.putExtra("showPopu", 1);
		context.sendBroadcast(mIntent);
	}
}
