/*
 * Feeds a list of waybill response entities into a list view through the BaseAdapter callbacks,
 * one row per entity. Each row has two panels. The compact one shows count, waybill id, weight and
 * price, and the fuller one adds the sender's and receiver's contact person and address detail.
 * getView inflates or recycles a row, resets it to the compact panel, writes the entity's fields
 * into both panels and wires two image buttons that swap which panel is visible.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.WaybillResponeEntity;

import java.util.ArrayList;

public class WaybillConfirmAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount and getView read it each time they run, so the
	 * caller's changes show once the view is refreshed.
	 */
	private ArrayList<WaybillResponeEntity> arr;
	private Context context;

	public WaybillConfirmAdapter(ArrayList<WaybillResponeEntity> arr, Context con) {
		this.arr = arr;
		this.context = con;
		inflater = LayoutInflater.from(con);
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
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse. A new one is then inflated, its
		// child views are looked up once, and they are cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.weigh_confirm, null);
			holder.testll = (LinearLayout) convertView.findViewById(R.id.ll_confrim_up);
			holder.downBtn = (ImageView) convertView.findViewById(R.id.iv_tel_down);
			holder.waybillTotalUpTv = (TextView) convertView.findViewById(R.id.tv_waybill_total_up);
			holder.waybillIdUpTv = (TextView) convertView.findViewById(R.id.tv_waybill_number_up);
			holder.waybillWeightUpTv = (TextView) convertView.findViewById(R.id.tv_waybill_weighted_up);
			holder.waybillMoneyUpTv = (TextView) convertView.findViewById(R.id.tv_waybill_money_up);

			holder.testDownll = (LinearLayout) convertView.findViewById(R.id.ll_confrim_down);
			holder.upBtn = (ImageView) convertView.findViewById(R.id.iv_tel_up);
			holder.orderTv = (TextView) convertView.findViewById(R.id.tv_waybill_num);
			holder.custmorTv = (TextView) convertView.findViewById(R.id.tv_custmor);
			holder.order_locationTv = (TextView) convertView.findViewById(R.id.tv_order_location);
			holder.getgoodsTv = (TextView) convertView.findViewById(R.id.tv_getgoods);
			holder.orderLocationDetailTv = (TextView) convertView.findViewById(R.id.tv_order_location_detail);
			holder.waybillTotalEd = (TextView) convertView.findViewById(R.id.tv_waybill_total);
			holder.waybillWeightEd = (TextView) convertView.findViewById(R.id.tv_waybill_weighted);
			holder.waybillMoneyEd = (TextView) convertView.findViewById(R.id.tv_waybill_money);
			// The up panel is shown when a view is first inflated, and again when a recycled
			// view is bound to a row.
			holder.testll.setVisibility(View.VISIBLE);
			holder.testDownll.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the cached lookups. It still has to be reset here, because the
			// row it showed before may have been left expanded, so expansion is never kept once a
			// row is rebound.
			holder = (ViewHolder) convertView.getTag();
			holder.testll.setVisibility(View.VISIBLE);
			holder.testDownll.setVisibility(View.GONE);
		}

		// Bind the row data every time, recycled views included
		int totalCount = arr.get(position).waybill.reaHawbCount;
		holder.waybillTotalEd.setText("" + totalCount);
		holder.orderTv.setText(arr.get(position).waybill.waybillId);
		holder.custmorTv.setText(arr.get(position).sendAddress.contactPerson);
		holder.order_locationTv.setText(arr.get(position).sendAddress.addressDetail);
		holder.getgoodsTv.setText(arr.get(position).receiveAddress.contactPerson);
		holder.orderLocationDetailTv.setText(arr.get(position).receiveAddress.addressDetail);
		holder.waybillMoneyEd.setText(arr.get(position).waybill.totalPrices+"");
		holder.waybillWeightEd.setText(arr.get(position).waybill.sumWeightHawb);

		// The compact panel repeats the count, id, weight and price from the same entity, so both
		// panels agree whichever one is visible.
		holder.waybillTotalUpTv.setText(totalCount+"");
		holder.waybillIdUpTv.setText(arr.get(position).waybill.waybillId);
		holder.waybillWeightUpTv.setText(arr.get(position).waybill.sumWeightHawb);
		holder.waybillMoneyUpTv.setText(arr.get(position).waybill.totalPrices+"");

		// A final copy lets the anonymous listeners reach this row's holder. The listeners are set
		// again on every bind, replacing those left from the view's previous row.
		final ViewHolder finalholder = holder;
		holder.downBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding hides the compact panel and shows the full one, keeping exactly one of
				// the two visible.
				finalholder.testll.setVisibility(View.GONE);
				finalholder.testDownll.setVisibility(View.VISIBLE);
			}
		});

		holder.upBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing restores the same state that every bind starts from.
				finalholder.testll.setVisibility(View.VISIBLE);
				finalholder.testDownll.setVisibility(View.GONE);
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views of one row so that findViewById runs only when a row is inflated, not
	 * on every bind.
	 */
	class ViewHolder {
		LinearLayout testll;
		LinearLayout testDownll;
		TextView orderTv;
		TextView custmorTv;
		TextView waybill_moneyTv;
		TextView order_locationTv;
		TextView order_phoneTv;
		TextView getgoodsTv;
		TextView orderLocationDetailTv;
		TextView waybillTotalEd;
		TextView waybillWeightEd;
		TextView waybillMoneyEd;
		TextView waybillTotalUpTv;
		TextView waybillIdUpTv;
		TextView waybillWeightUpTv;
		TextView waybillMoneyUpTv;

		ImageView upBtn;
		ImageView downBtn;
	}

}
