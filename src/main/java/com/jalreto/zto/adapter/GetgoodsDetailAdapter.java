/*
 * Binds one list row per waybill entry, showing sender and receiver details plus editable weight
 * and price fields in two panels, a collapsed one (testll) and an expanded one (testDownll), which
 * downBtn and upBtn swap while copying values from the panel being hidden into the one being
 * shown. Counts, weights and prices are read from the list stored through SpUtil.getWaybillList at
 * the row's position, not from arr, and each bind writes that list back. Text watchers write
 * edited weight or price into the stored list at that position. The price watchers also total
 * totalPrices over every stored entry and show the sum in moneyTv and, formatted, in totalMoneyTv.
 */
package com.jalreto.zto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.bean.WaybillResponeEntity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GetgoodsDetailAdapter extends BaseAdapter {
	/**
	 * Rows to display; it sets getCount and supplies the waybill id and both addresses, and its
	 * order must match the stored waybill list because both are indexed by the same position.
	 */
	private ArrayList<WaybillResponeEntity> arr;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives the plain price total whenever either money field of any row changes.
	 */
	private TextView moneyTv;
	/**
	 * Receives the price total formatted into the waybill_will_pay string.
	 */
	private TextView totalMoneyTv;

	public GetgoodsDetailAdapter(ArrayList<WaybillResponeEntity> arr,
			Context con, TextView tv0, TextView tv1) {
		this.arr = arr;
		this.context = con;
		this.moneyTv = tv0;
		this.totalMoneyTv = tv1;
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
		return position;
	}

	public void sumMoney(int totalMoney) {
	
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.waybill_detail_confirm, null);
			vh.testll = (LinearLayout) convertView
					.findViewById(R.id.ll_confrim_up);
			vh.downBtn = (ImageView) convertView.findViewById(R.id.iv_tel_down);
			vh.waybillTotalUpTv = (TextView) convertView
					.findViewById(R.id.tv_waybill_total_up);
			vh.waybillIdUpTv = (TextView) convertView
					.findViewById(R.id.tv_waybill_up_number);
			vh.waybillWeightUpEd = (EditText) convertView
					.findViewById(R.id.ed_waybill_weighted_up);
			vh.waybillMoneyUpEd = (EditText) convertView
					.findViewById(R.id.ed_waybill_money_up);
			vh.testDownll = (LinearLayout) convertView
					.findViewById(R.id.ll_confirm);
			vh.upBtn = (ImageView) convertView.findViewById(R.id.iv_tel_up);
			vh.orderTv = (TextView) convertView.findViewById(R.id.tv_waybill_num);
			vh.custmorTv = (TextView) convertView.findViewById(R.id.tv_custmor);
			vh.order_locationTv = (TextView) convertView
					.findViewById(R.id.tv_order_location);
			vh.getgoodsTv = (TextView) convertView.findViewById(R.id.tv_getgoods);
			vh.orderLocationDetailTv = (TextView) convertView
					.findViewById(R.id.tv_order_location_detail);
			vh.waybillTotalTv = (TextView) convertView
					.findViewById(R.id.tv_waybill_total);
			vh.waybillWeightEd = (EditText) convertView
					.findViewById(R.id.tv_waybill_weighted);
			vh.waybillMoneyEd = (EditText) convertView
					.findViewById(R.id.tv_waybill_money);
			
			// New and recycled rows open with testll showing and testDownll hidden. downBtn and
			// upBtn swap the two.
			vh.testll.setVisibility(View.VISIBLE);
			vh.testDownll.setVisibility(View.GONE);

			WaybillDetailListActivity.setPricePoint(vh.waybillWeightEd, 4);
			WaybillDetailListActivity.setPricePoint(vh.waybillMoneyEd, 6);
			WaybillDetailListActivity.setPricePoint(vh.waybillWeightUpEd, 4);
			WaybillDetailListActivity.setPricePoint(vh.waybillMoneyUpEd, 6);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			vh.testll.setVisibility(View.VISIBLE);
			vh.testDownll.setVisibility(View.GONE);
			// Recycled rows still hold the watchers added for their previous position; removing
			// them before the setText calls below keeps the refill from writing this row's values
			// into another entry, and keeps each field at one watcher.
			vh.waybillWeightEd.removeTextChangedListener(vh.weightWatcher);
			vh.waybillWeightUpEd.removeTextChangedListener(vh.weightUpWatcher);
			vh.waybillMoneyEd.removeTextChangedListener(vh.moneyWatcher);
			vh.waybillMoneyUpEd.removeTextChangedListener(vh.moneyUpWatcher);
		}

			vh.orderTv.setText(arr.get(position).waybill.waybillId);
			vh.custmorTv.setText(arr.get(position).sendAddress.contactPerson);
			vh.order_locationTv
					.setText(arr.get(position).sendAddress.addressDetail);
			vh.getgoodsTv
					.setText(arr.get(position).receiveAddress.contactPerson);
			vh.orderLocationDetailTv
					.setText(arr.get(position).receiveAddress.addressDetail);
			vh.waybillIdUpTv.setText(arr.get(position).waybill.waybillId);

			// Totals come from the stored list, so the entry at this position there must be the
			// same waybill as arr at this position.
			ArrayList<WaybillResponeEntity> waybills = SpUtil
					.getWaybillList(context);
			// With sub-entries present, the count is their number and the weight is the sum of
			// their hawbWeight values, e.g. weights 1.5 and 2.0 give 3.5, which is also stored as
			// the string "3.5" in sumWeightHawb.
			if (waybills.get(position).waybill.hawb.size() != 0) {
				vh.waybillTotalUpTv.setText(""
						+ waybills.get(position).waybill.hawb.size());
				vh.waybillTotalTv.setText(""
						+ waybills.get(position).waybill.hawb.size());

				ArrayList<HawbEntity> hawbList = waybills.get(position).waybill.hawb;
				float weight = 0;
				for (int i = 0; i < hawbList.size(); i++) {
					weight += hawbList.get(i).hawbWeight;
				}
				waybills.get(position).waybill.sumWeightHawb = String
						.valueOf(weight);

				vh.waybillWeightUpEd.setText(weight + "");
				vh.waybillMoneyUpEd.setText(MyUtils.resloveNull(""
						+ waybills.get(position).waybill.totalPrices));

				vh.waybillWeightEd.setText(weight + "");
				vh.waybillMoneyEd.setText(MyUtils.resloveNull(""
						+ waybills.get(position).waybill.totalPrices));
			} else {
				// Without sub-entries the stored hawbCount is shown and the weight is parsed from
				// sumWeightHawb, falling back to 0.0 when MyUtils.isNull reports it as null.
				float weight = 0.0f;
				if (!MyUtils
						.isNull(waybills.get(position).waybill.sumWeightHawb)) {
					weight = Float.parseFloat(waybills.get(position).waybill.sumWeightHawb);
				}

				vh.waybillTotalTv.setText(""
						+ waybills.get(position).waybill.hawbCount);
				vh.waybillWeightEd.setText("" + weight);
				vh.waybillMoneyEd.setText(""
						+ waybills.get(position).waybill.totalPrices);

				vh.waybillTotalUpTv.setText(""
						+ waybills.get(position).waybill.hawbCount);
				vh.waybillWeightUpEd.setText("" + weight);
				vh.waybillMoneyUpEd.setText(""
						+ waybills.get(position).waybill.totalPrices);
			}
			// Persists the list so a weight recomputed from sub-entries is kept for later reads by
			// the watchers.
			SpUtil.saveWaybillList(context, waybills);
		// A final copy of the holder lets the anonymous listeners below reach this row's views.
		final ViewHolder holder = vh;
		vh.downBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.testll.setVisibility(View.GONE);
				holder.testDownll.setVisibility(View.VISIBLE);

				// These setText calls fire the expanded fields' watchers, so the copied values are
				// stored as well.
				holder.waybillWeightEd.setText(""
						+ holder.waybillWeightUpEd.getText().toString());
				holder.waybillMoneyEd.setText(""
						+ holder.waybillMoneyUpEd.getText().toString());
			}
		});
		vh.upBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.testll.setVisibility(View.VISIBLE);
				holder.testDownll.setVisibility(View.GONE);

				holder.waybillWeightUpEd.setText(""
						+ holder.waybillWeightEd.getText().toString());
				holder.waybillMoneyUpEd.setText(""
						+ holder.waybillMoneyEd.getText().toString());
			}
		});
		// Watchers are added after the fields are filled, so only user edits and the panel-swap
		// copies reach them.
		vh.waybillWeightEd.addTextChangedListener(vh.weightWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The stored list is reloaded on each change so edits saved from other rows are
				// not overwritten by a stale copy.
				ArrayList<WaybillResponeEntity> waybills = SpUtil
						.getWaybillList(context);
				waybills.get(position).waybill.sumWeightHawb = holder.waybillWeightEd
						.getText().toString();
				SpUtil.saveWaybillList(context, waybills);
			}
		});
		vh.waybillWeightUpEd.addTextChangedListener(vh.weightUpWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<WaybillResponeEntity> waybills = SpUtil
						.getWaybillList(context);
				waybills.get(position).waybill.sumWeightHawb = holder.waybillWeightUpEd
						.getText().toString();
				SpUtil.saveWaybillList(context, waybills);
			}
		});
		vh.waybillMoneyEd.addTextChangedListener(vh.moneyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Each float price goes through String.valueOf before BigDecimal, so 0.1 and 0.2
				// add to exactly 0.3 instead of carrying binary float error.
				BigDecimal money = BigDecimal.ZERO;
				ArrayList<WaybillResponeEntity> waybillList = SpUtil
						.getWaybillList(context);
				String totalPrices = holder.waybillMoneyEd.getText().toString();
				// An emptied field counts as a price of 0 for this waybill.
				if (totalPrices.equals("")) {
					totalPrices = "0";
				}
				waybillList.get(position).waybill.totalPrices = Float
						.parseFloat(totalPrices);

				// The sum covers every stored waybill, not only the rows currently on screen.
				for (int i = 0; i < waybillList.size(); i++) {
					money = money.add(new BigDecimal(String.valueOf(waybillList.get(i).waybill.totalPrices)));
				}
				SpUtil.saveWaybillList(context, waybillList);
				moneyTv.setText(money + "");
				String data = context.getResources().getString(
						R.string.waybill_will_pay);
				// The waybill_will_pay string is a format pattern that receives the total as its
				// argument.
				data = String.format(data, "" + money);
				totalMoneyTv.setText(data);
			}
		});
		vh.waybillMoneyUpEd.addTextChangedListener(vh.moneyUpWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Same store-and-total path as the expanded money field, reading from the collapsed
			// field instead.
			@Override
			public void afterTextChanged(Editable s) {
				BigDecimal money = BigDecimal.ZERO;
				ArrayList<WaybillResponeEntity> waybills = SpUtil
						.getWaybillList(context);
				String totalPrices = holder.waybillMoneyUpEd.getText()
						.toString();

				if (totalPrices.equals("")) {
					totalPrices = "0";
				}
				waybills.get(position).waybill.totalPrices = Float
						.parseFloat(totalPrices);

				for (int i = 0; i < waybills.size(); i++) {
					money = money.add(new BigDecimal(String.valueOf(waybills.get(i).waybill.totalPrices)));
				}
				SpUtil.saveWaybillList(context, waybills);
				moneyTv.setText(money + "");
				String data = context.getResources().getString(
						R.string.waybill_will_pay);
				data = String.format(data, "" + money);
				totalMoneyTv.setText(data);
			}
		});
		return convertView;
	}

	/**
	 * Besides the row's views, it holds the four watchers last attached so a recycled row can
	 * detach them.
	 */
	class ViewHolder {
		TextView waybillIdUpTv;
		TextView waybillTotalUpTv;
		EditText waybillWeightUpEd;
		EditText waybillMoneyUpEd;
		LinearLayout testll;
		LinearLayout testDownll;
		ImageView upBtn;
		ImageView downBtn;
		TextView orderTv;
		TextView custmorTv;
		TextView order_locationTv;
		TextView order_phoneTv;
		TextView getgoodsTv;
		TextView orderLocationDetailTv;
		TextView waybillTotalTv;
		EditText waybillWeightEd;
		EditText waybillMoneyEd;
		TextView waybill_moneyTv;
		TextWatcher weightWatcher;
		TextWatcher weightUpWatcher;
		TextWatcher moneyWatcher;
		TextWatcher moneyUpWatcher;
	}
}
