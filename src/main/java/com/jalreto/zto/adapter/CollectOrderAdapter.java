/*
 * Shows each collectable order as a list row with its 1-based index, contact, collection date,
 * address, a countdown of the 15-minute window since the order time, its distance from the device
 * and product tags or an icon. A second, self-rescheduling handler is started by the constructor
 * when a context is given. Each second it redraws every row, tells the caller's handler about
 * orders whose window has run out, and stops once no order has more than a second left. Taps on a
 * row's collect icon go to the CollectListener, and taps on its map area open MyMapActivity.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.map.MyMapActivity;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CollectOrderAdapter extends BaseAdapter {

	private List<OrderDto> arr;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One decimal place, used for both the kilometre and the metre distance text.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");
	private Handler handler;
	private CollectListener listener;
	private final String TAG = CollectOrderAdapter.class.getSimpleName();

	/**
	 * The list is held by reference, so changes made to it by the caller show up on the next
	 * redraw.
	 */
	public CollectOrderAdapter(List<OrderDto> arr, Context con, Handler handler, CollectListener listener) {
		super();
		this.arr = arr;
		this.context = con;
		this.listener = listener;
		this.handler = handler;
		if (context != null) {
			// handler1 is a field initializer, so it already exists when the constructor body
			// runs. The first tick is queued on the looper and handled after construction
			// finishes.
			handler1.sendEmptyMessage(1);
			inflater = LayoutInflater.from(con);
		}
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arr.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Bound views are reused, so every field below is set again on each call rather than only
		// when a row is inflated.
		final OrderDto order = arr.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.collect_order_item, null);
			vh.idTv = (TextView) convertView.findViewById(R.id.tv_id);
			vh.mapLl = (LinearLayout) convertView.findViewById(R.id.ll_map);
			vh.customerTv = (TextView) convertView.findViewById(R.id.tv_customer);
			vh.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			vh.getTimeTv = (TextView) convertView.findViewById(R.id.tv_get_time);
			vh.addressTv = (TextView) convertView.findViewById(R.id.tv_get_address);
			vh.sendAddressTv = (TextView) convertView.findViewById(R.id.tv_send_address);
			vh.distanceTv = (TextView) convertView.findViewById(R.id.tv_distance);
			vh.lastTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			vh.chinaTagTv = (TextView) convertView.findViewById(R.id.tv_china_tag);
			vh.hktTagTv = (TextView) convertView.findViewById(R.id.tv_hkt_tag);
			vh.InternationalTagTv = (TextView) convertView.findViewById(R.id.tv_International_tag);
			vh.collectIv = (ImageView) convertView.findViewById(R.id.iv_collect);
			vh.orderTypeIv = (ImageView) convertView.findViewById(R.id.iv_order_type);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Row numbers start at 1: position 0 shows "1".
		int id = position + 1;
		vh.idTv.setText("" + id);
		vh.customerTv.setText(order.getContactPerson());
		vh.getTimeTv.setText(DateParser.dateToMonth(Long.valueOf(order.getCollectTime())));
		vh.addressTv.setText(order.provinceName + order.getCityName() + order.getAddressDetail());

		// remaining seconds of the 15-minute window since the order time
		long l = Math.max(0L, (900000L - (System.currentTimeMillis() - order.orderTime)) / 1000);
		// Example: 5 minutes elapsed gives 600 s, shown as "10分 0秒". Once the window has passed, l
		// is held at 0, so both parts show 0.
		long ls = l / 60;
		long ms = l % 60;
		vh.timeTv.setText(ls + "分 " + ms + "秒");

		double distance = MyUtils.calcuateDistance(context, order.getLatitude(), order
				.getLongitude());
		String str = "";
		// 2345 m gives "2.3" with the km unit; exactly 1000 m stays in metres as "1000.0".
		if (distance > 1000) {
			str += df.format(distance / 1000)
					+ context.getResources().getString(R.string.order_distance_unit_km);
		} else {
			str += df.format(distance)
					+ context.getResources().getString(R.string.order_distance_unit_metre);
		}
		Log.i(TAG, "距离:" + str);
		vh.distanceTv.setText(str);

		// All tag views are hidden first, so a recycled row does not keep the tags of the order it
		// showed before.
		vh.chinaTagTv.setVisibility(View.GONE);
		vh.orderTypeIv.setVisibility(View.GONE);
		vh.hktTagTv.setVisibility(View.GONE);
		vh.InternationalTagTv.setVisibility(View.GONE);
		vh.sendAddressTv.setVisibility(View.GONE);
		if (arr.get(position).getTag() != null) {
			// The tag is a comma-separated list of codes. "0,2" shows the mainland and
			// international tags; an empty list shows none of these views.
			List<String> items = MyUtils.stringToList(arr.get(position).getTag(), ",");
			if (items.size() > 1) {//收件人是多个产品的情况下
				vh.orderTypeIv.setVisibility(View.GONE);
				for (String item : items) {
					if (String.valueOf(0).equals(item)) {
						vh.chinaTagTv.setVisibility(View.VISIBLE);
					} else if (String.valueOf(1).equals(item)) {
						vh.hktTagTv.setVisibility(View.VISIBLE);
					} else if (String.valueOf(2).equals(item)) {
						vh.InternationalTagTv.setVisibility(View.VISIBLE);
					}
				}
			} else if (items.size() == 1) {
				vh.orderTypeIv.setVisibility(View.VISIBLE);
				vh.sendAddressTv.setVisibility(View.VISIBLE);
				String item = items.get(0);//项目编码
				// tagText is kept as the label when the single code is not 0, 1 or 2.
				String result = order.tagText;
				if (String.valueOf(0).equals(item)) {
					result = "中国大陆";
					vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_cn);
				} else if (String.valueOf(1).equals(item)) {
					result = "港澳台";
					vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_hat);
				} else if (String.valueOf(2).equals(item)) {
					result = "国际";
					vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_inter);
				} else {//台达，德邦（由地址决定属于哪类产品）
					// With tagType 0, the codes HK, MO and TW get the Hong Kong/Macau/Taiwan icon
					// and any other code gets the international icon.
					if (order.tagType == 0) {//国际
						if ("HK".equals(item) || "MO".equals(item)
								|| "TW".equals(item)) {
							vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_hat);
						} else {
							vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_inter);
						}
					} else {//省外、省内
						// A result other than 0, 1 or 2 leaves the icon as it was.
						try {
							switch (ProductsBiz.isProvince(Integer.valueOf(item))) {
								case 0:
									vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_cn);
									break;
								case 1:
									vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_hat);
									break;
								case 2:
									vh.orderTypeIv.setImageResource(R.drawable.ic_order_type_cn);
									break;
							}
						} catch (NumberFormatException e) {
							// The icon stays as it was for a code that is not a number.
						}
					}
				}
				vh.sendAddressTv.setText(result);
			}
		}

		// A new listener is set on every bind, so a recycled view reports the position it
		// currently shows.
		vh.collectIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.collectListener(position);
			}
		});
		vh.mapLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only latitude, longitude and address are copied into a new Order. They are read
				// from the list when the tap happens and passed to the map activity as JSON under
				// the "order" extra.
				Order order = new Order();
				order.latitude = String.valueOf(arr.get(position).getLatitude());
				order.longitude = String.valueOf(arr.get(position).getLongitude());
				order.addressDetail = arr.get(position).getAddressDetail();
				Intent intent = new Intent(context, MyMapActivity.class);
				intent.putExtra("order", JsonParser.object2Json(order));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The Handler() constructor binds to the looper of the thread that creates the adapter, and
	 * ticks run on that thread.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					boolean isNeedCountTime = false;//是否需要倒计时
					int size = arr.size();
					for (int i = 0; i < size; i++) {
						OrderDto goods = arr.get(i);
						// Milliseconds left in the window. An order that is 14 min 59.5 s old has
						// 500 ms left, which is not more than 1000, so changeRelish(1) is sent.
						// This repeats on every tick for as long as any other order is still
						// counting down.
						long l = 900000L - (System.currentTimeMillis() - goods.orderTime);
						if (l > 1000) {
							isNeedCountTime = true;
						} else {
							changeRelish(1);
						}
					}
					// Redrawing all rows refreshes the countdown text that getView computes from
					// the current time.
					notifyDataSetChanged();
					if (isNeedCountTime) {
						// The next tick is scheduled only while some order has more than a second
						// left; otherwise the countdown stops for good.
						handler1.sendEmptyMessageDelayed(1, 1000);
					}
					break;
			}
		}

		;

	};

	/**
	 * Caches the row's subviews in the view tag so they are not looked up again when the view is
	 * reused.
	 */
	class ViewHolder {
		TextView idTv;
		LinearLayout mapLl;
		TextView customerTv;
		TextView timeTv;
		TextView getTimeTv;
		TextView addressTv;
		TextView sendAddressTv;
		TextView distanceTv;
		TextView lastTimeTv;
		TextView chinaTagTv;
		TextView hktTagTv;
		TextView InternationalTagTv;
		ImageView collectIv;
		ImageView orderTypeIv;
	}

	/**
	 * Sends the caller's handler a Message with what left at 0 and the status in the bundle under
	 * "status". The handler passed to the constructor must not be null.
	 */
	public void changeRelish(int status) {
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		handler.sendMessage(msg);
	}
}
