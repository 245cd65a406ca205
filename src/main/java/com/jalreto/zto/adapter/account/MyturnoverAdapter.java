/*
 * Binds turnover entries to one row layout with three sections, picking one by the entry's isStart
 * value. A value of 0 shows a header with the sumMoney, aMoney, dMoney and fMoney totals and a
 * withdraw button; 2 shows the end section; anything else shows a transaction row with date, type,
 * signed amount, balance and status. Amounts share one DecimalFormat. A tap on the withdraw button
 * passes that entry's aMoney to the OnWithDrawListener.
 */
package com.jalreto.zto.adapter.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.account.TurnoverEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @description: 我的账户-收入流水适配器
 */
public class MyturnoverAdapter extends KtBaseAdapter<TurnoverEntity> {

	/**
	 * Grouped with two decimals: 1234.5 formats as "1,234.50" and 0 as "0.00".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.00");

	public MyturnoverAdapter(List<TurnoverEntity> arr, Context con, OnWithDrawListener onWithDrawListener) {
		super(arr, con);
		// The click handler reads this field when clicked, so a listener set later through
		// setOnWithDrawListener is the one called.
		this.onWithDrawListener = onWithDrawListener;
	}

	public interface OnWithDrawListener {
		void onWithdraw(double amount);
	}

	private OnWithDrawListener onWithDrawListener;

	public Button getCashTv() {
		return cashTv;
	}

	public void setCashTv(Button cashTv) {
		this.cashTv = cashTv;
	}

	/**
	 * Last bound header's withdraw button, found directly in the row view rather than through the
	 * ViewHolder and reassigned on each header bind.
	 */
	private Button cashTv;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.persional_account_turnover_item, null);
			vh.typeTv = (TextView) convertView.findViewById(R.id.tv_turnover_type);
			vh.dateTv = (TextView) convertView.findViewById(R.id.tv_turnover_date);
			vh.statusTv = (TextView) convertView.findViewById(R.id.tv_turnover_status);
			vh.dealTv = (TextView) convertView.findViewById(R.id.tv_turnover_deal);
			vh.totalTv = (TextView) convertView.findViewById(R.id.tv_turnover_total);

			vh.topLL = (LinearLayout) convertView.findViewById(R.id.ll_my_account_top);
			vh.sumMoneyTv = (TextView) convertView.findViewById(R.id.tv_sumMoney);
			vh.aMoneyTv = (TextView) convertView.findViewById(R.id.tv_aMoney);
			vh.dMoneyTv = (TextView) convertView.findViewById(R.id.tv_dMoney);
			vh.fMoneyTv = (TextView) convertView.findViewById(R.id.tv_fMoney);
			vh.itemLL = (LinearLayout) convertView.findViewById(R.id.ll_item);
			vh.endLL = (LinearLayout) convertView.findViewById(R.id.ll_my_account_end);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Each branch sets all three section visibilities, since a recycled view may last have
		// shown a different section.
		if (arr.get(position).isStart == 0) {
			vh.topLL.setVisibility(View.VISIBLE);
			vh.itemLL.setVisibility(View.GONE);
			vh.endLL.setVisibility(View.GONE);
			vh.sumMoneyTv.setText(df.format(arr.get(position).sumMoney));
			vh.aMoneyTv.setText(df.format(arr.get(position).aMoney));
			vh.dMoneyTv.setText(df.format(arr.get(position).dMoney));
			vh.fMoneyTv.setText(df.format(arr.get(position).fMoney));

			cashTv = (Button) convertView.findViewById(R.id.tv_withdraw_cash);
			cashTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// aMoney is read from the list at click time, at the position captured when
					// the row was bound.
					onWithDrawListener.onWithdraw(arr.get(position).aMoney);
				}
			});
		} else if (2 == arr.get(position).isStart) {
			// The end section only changes visibility; no data is bound into it.
			vh.topLL.setVisibility(View.GONE);
			vh.itemLL.setVisibility(View.GONE);
			vh.endLL.setVisibility(View.VISIBLE);
		} else {
			vh.topLL.setVisibility(View.GONE);
			vh.itemLL.setVisibility(View.VISIBLE);
			vh.endLL.setVisibility(View.GONE);
			vh.dateTv.setText(MyUtils.resloveNull(arr.get(position).createTime));
			if (arr.get(position).tradeType == 0) {
				// A trade type of 0 is only logged; the row is still filled using
				// AccountBiz.getType(0).
				LogUtil.i("MyturnoverAdapter", "交易类型错误");
			}
			vh.typeTv.setText(AccountBiz.getType(arr.get(position).tradeType));
			// DecimalFormat already writes "-" for negatives, so only non-negative amounts get
			// "+": 12.5 shows "+12.50", 0 shows "+0.00", -3 shows "-3.00".
			String deal = df.format(arr.get(position).amountMoney);
			if (!deal.contains("-")) {
				deal = "+" + deal;
			}
			vh.dealTv.setText(deal);
			vh.totalTv.setText("总额：" + df.format(arr.get(position).currentBalance));

			// Status 1 and any unknown value show in progress in green; 2 shows success in
			// greyblack; 3 shows failure in red.
			switch (arr.get(position).tradeStatus) {
			case 1:
				vh.statusTv.setText("进行中");
				vh.statusTv.setTextColor(context.getResources().getColor(R.color.common_green));
				break;
			case 2:
				vh.statusTv.setText("交易成功");
				vh.statusTv.setTextColor(context.getResources().getColor(R.color.greyblack));
				break;
			case 3:
				vh.statusTv.setText("交易失败");
				vh.statusTv.setTextColor(context.getResources().getColor(R.color.red));
				break;
			default:
				vh.statusTv.setText("进行中");
				vh.statusTv.setTextColor(context.getResources().getColor(R.color.common_green));
				break;

			}
		}

		return convertView;
	}

	public void setOnWithDrawListener(OnWithDrawListener onWithDrawListener) {
		this.onWithDrawListener = onWithDrawListener;
	}

	class ViewHolder {
		TextView typeTv;// 交易类型
		TextView statusTv;// 状态
		TextView dateTv;// 交易日期
		TextView dealTv;// 交易数额
		TextView totalTv;// 总数
		// 收入详情
		LinearLayout topLL;
		LinearLayout endLL;
		LinearLayout itemLL;

		TextView sumMoneyTv;// 总收益
		TextView aMoneyTv;
		TextView dMoneyTv;
		TextView fMoneyTv;// 冻结金额
		Button cashTv;

	}
}
