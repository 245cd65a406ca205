/*
 * Binds a list of waybill entities to rows that each hold a collapsed summary layout and an
 * expanded detail layout, switched by taps on two image views. Each position's expanded state is
 * kept in a SparseBooleanArray so that recycled row views are restored to the right layout when
 * rebound. getView also recomputes each waybill's bound flag from its sub-bill counts and writes
 * it back into the entity before choosing the status text. The rest of the class holds view
 * helpers: a cumulative 180-degree rotation, a Handler poll that grows or shrinks a view in
 * 10-pixel steps between two heights, unconstrained measuring, and alpha fade-in and fade-out
 * animations.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.WaybillResponeEntity;

import java.util.ArrayList;

public class WaybillDetailListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<WaybillResponeEntity> arr;
	private Context context;
	/**
	 * Maps a list position to true when that row shows its detail layout; positions never tapped
	 * read as false, so rows start collapsed.
	 */
	private SparseBooleanArray expandedRows = new SparseBooleanArray();

	public WaybillDetailListAdapter(ArrayList<WaybillResponeEntity> arr, Context con) {
		this.arr = arr;
		this.context = con;
		inflater = LayoutInflater.from(con);
	}

	public ArrayList<WaybillResponeEntity> getArr() {
		return arr;
	}

	public void setArr(ArrayList<WaybillResponeEntity> arr) {
		// Only the list reference is replaced; the list view is not told to refresh here, and
		// expanded states stay keyed by position.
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder vh;

		// Child views are looked up once per newly inflated row and cached in a ViewHolder kept as
		// the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.mylist_test_item, null);

			vh.testDownll = (LinearLayout) convertView.findViewById(R.id.ll_mylist_down);
			vh.testUpll = (LinearLayout) convertView.findViewById(R.id.ll_mylist);

			vh.downImgv = (ImageView) convertView.findViewById(R.id.iv_tel);
			vh.upImgv = (ImageView) convertView.findViewById(R.id.iv_tel_down);

			vh.waybillNumDownTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_down_number);
			vh.waybillSendTv = (TextView) convertView.findViewById(R.id.tv_waybill_send);
			vh.waybilSendAddressTv = (TextView) convertView.findViewById(R.id.tv_waybill_send_address);
			vh.waybillGetTv = (TextView) convertView.findViewById(R.id.tv_waybill_get);
			vh.waybilGetAddressTv = (TextView) convertView.findViewById(R.id.tv_waybill_get_address);
			vh.waybilChildCountsDownTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_down_order_sub);
			vh.waybillBoudingStateDownTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_down_bound_state);

			vh.waybillDownId = (TextView) convertView.findViewById(R.id.tv_getgoods_item_down_id);// id

			vh.sendLL = (LinearLayout) convertView.findViewById(R.id.ll_waybill_send);
			vh.getLL = (LinearLayout) convertView.findViewById(R.id.ll_waybill_get);
			vh.bottomDownRl = (LinearLayout) convertView.findViewById(R.id.ll_bottom_down);

			vh.waybillId = (TextView) convertView.findViewById(R.id.tv_getgoods_item_id);// id

			vh.waybillNumTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_number);
			vh.waybilChildCountsTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_order_sub);
			vh.waybillBoudingStateTv = (TextView) convertView.findViewById(R.id.tv_waybill_item_bound_state);
			vh.bottomUpRl = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}

		// 填充数据
		vh.waybillNumDownTv.setText(arr.get(position).waybill.waybillId);
		vh.waybillSendTv.setText(arr.get(position).sendAddress.contactPerson);
		vh.waybilSendAddressTv.setText(arr.get(position).sendAddress.addressDetail);
		vh.waybillGetTv.setText(arr.get(position).receiveAddress.contactPerson);
		vh.waybilGetAddressTv.setText(arr.get(position).receiveAddress.addressDetail);
		vh.waybilChildCountsDownTv.setText(arr.get(position).waybill.hawbCount + "");

		// The shown index is 1-based: position 0 displays "1".
		vh.waybillDownId.setText((position + 1) + "");

		vh.waybillNumTv.setText(arr.get(position).waybill.waybillId);
		vh.waybilChildCountsTv.setText(arr.get(position).waybill.hawbCount + "");

		vh.waybillId.setText((position + 1) + "");

		// Bound state is derived and written into the entity as a string, replacing any earlier
		// value: no sub-bills gives "false"; reaHawbCount at least hawbCount gives "true";
		// otherwise, as with hawbCount 5 and reaHawbCount 3, "false".
		if (arr.get(position).waybill.hawbCount == 0) {// 总单没有子单，，没有绑定
			arr.get(position).waybill.isBounding = "false";
		} else if (arr.get(position).waybill.reaHawbCount >= arr.get(position).waybill.hawbCount) {// 都绑定了
			arr.get(position).waybill.isBounding = "true";
		} else {// 绑定了部分
			arr.get(position).waybill.isBounding = "false";
		}
		// Any value other than "false", including the "true" set above, shows the bound text in
		// both layouts.
		if (arr.get(position).waybill.isBounding.equals("false")) {
			vh.waybillBoudingStateDownTv.setText(R.string.textview_waybill_binding_no);
			vh.waybillBoudingStateTv.setText(R.string.textview_waybill_binding_no);
		} else {
			vh.waybillBoudingStateDownTv.setText(R.string.textview_waybill_binding);
			vh.waybillBoudingStateTv.setText(R.string.textview_waybill_binding);
		}

		final ViewHolder holder = vh;

		// Visibility is reset from the stored state on every bind because a recycled view may
		// still show the previous row's layout.
		boolean expanded = expandedRows.get(position);
		vh.testUpll.setVisibility(expanded ? View.GONE : View.VISIBLE);
		vh.testDownll.setVisibility(expanded ? View.VISIBLE : View.GONE);

		// Listeners are set again on each bind so they capture this row's position and holder; the
		// stored flag keeps the choice when the row scrolls away and back.
		vh.downImgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandedRows.put(position, true);
				holder.testUpll.setVisibility(View.GONE);
				holder.testDownll.setVisibility(View.VISIBLE);
			}
		});
		vh.upImgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandedRows.put(position, false);
				holder.testUpll.setVisibility(View.VISIBLE);
				holder.testDownll.setVisibility(View.GONE);
			}
		});

		return convertView;

	}

	class ViewHolder {

		// 主体
		TextView waybillNumTv;// 运单号
		TextView waybilChildCountsTv;// 子单数
		TextView waybillBoudingStateTv;// 是否绑定
		// 点击后页面
		TextView waybillNumDownTv;
		TextView waybillSendTv;
		TextView waybilSendAddressTv;
		TextView waybillGetTv;
		TextView waybilGetAddressTv;
		TextView waybilChildCountsDownTv;// 子单数
		TextView waybillBoudingStateDownTv;// 是否绑定
		TextView waybillId;// 展示id
		TextView waybillDownId;

		ImageView downImgv;
		ImageView upImgv;

		LinearLayout sendLL;// 发货地址
		LinearLayout getLL;// 收货地址

		LinearLayout bottomDownRl;
		RelativeLayout bottomUpRl;
		LinearLayout testDownll;
		LinearLayout testUpll;
	}

	/**
	 * Rotation angle shared by every call to negative, so each rotation starts where the last one
	 * ended.
	 */
	private int currAngle;

	/**
	 * Rotates v 180 degrees about its center over 500 ms and keeps the end pose; currAngle then
	 * wraps once above 360, so from 0 the calls go 0 to 180, 180 to 360, then 360 to 540 with the
	 * angle stored back as 180.
	 */
	public void negative(View v) {
		Animation anim = new RotateAnimation(currAngle, currAngle + 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		anim.setDuration(500);
		anim.setFillAfter(true);
		currAngle += 180;
		if (currAngle > 360) {
			currAngle -= 360;
		}
		v.startAnimation(anim);
	}

	/**
	 * Milliseconds between two height steps of the poll task.
	 */
	private static final int POLL_INTERVAL = 10;

	/**
	 * The view the poll task resizes; its layout params are cast to RelativeLayout.LayoutParams.
	 */
	private View scaleView;

	/** 布局的高度参数 */
	private int height;

	/** 布局最大高度 */
	private int maxHeight;

	/** 布局最小高度 */
	private int minHeight;

	/** 定时调整布局高度的Handler */
	private Handler voiceHandler = new Handler();

	/** 是否往下移动，便于增加、减少的操作*/
	private boolean isDown = true;

	/**
	 * Each run takes one 10-pixel step and reposts itself until height reaches maxHeight when
	 * moving down, or minHeight when moving up, then calls stop, which flips the direction; with
	 * maxHeight 100 and height 80, two steps reach 100 and the third run stops.
	 */
	private Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
			if (isDown) {// 像下移动
				if (height < maxHeight) {// 确保不能超出最大高度数值
					updateDisplay(scaleView);
					voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
				} else {
					stop();
				}
			} else {
				if (height > minHeight) {// 确保不能低于最小高度
					modifyViewUp(scaleView);
					voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
				} else {
					stop();
				}
			}
		};
	};

	/**
	 * 开始定时调整布局高度
	 */
	public void start() {
		// Schedules the first step after POLL_INTERVAL; the direction is whatever isDown holds at
		// that moment.
		voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * 停止调整并切换移动方向
	 */
	public void stop() {

		// Removing pending callbacks ends the loop; toggling isDown makes every stop, even one
		// called mid-way, reverse the direction of the next start.
		voiceHandler.removeCallbacks(mPollTask);
		if (isDown) {
			isDown = false;
		} else {
			isDown = true;
		}
	}

	/**
	 * 设置布局参数高度的放大处理
	 * */
	private void updateDisplay(View view) {

		modifyView(view);

	}

	// 重新测量控件尺寸后返回高度
	public static int getHeight(View view) {
		// Both specs are UNSPECIFIED with size 0, so the view measures at the size it wants, free
		// of any parent limit.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	// 重新测量控件尺寸后返回宽度
	public static int getWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * 设置放大后的布局参数
	 * */
	public void modifyView(View view) {

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); // 取控件当前的布局参数
		// The new height builds on the view's current laid-out height, not on the height field;
		// the field keeps the result for the poll task's bound check.
		height = view.getHeight();

		height += 10;
		linearParams.height = height;// 控件的高增加10

		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 设置缩小的布局参数
	 * */
	public void modifyViewUp(View view) {

		// Same as modifyView but 10 pixels smaller, again starting from the view's current
		// laid-out height.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); // 取控件当前的布局参数
		height = view.getHeight();

		height -= 10;
		linearParams.height = height;// 控件的高减少10

		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 布局淡出动画
	 * */
	public void aOutButton(Context context, View view) {

		// Attaches the fade-out animation to the view and starts it at once; fillAfter keeps the
		// final alpha after it ends.
		Animation animEscalate = AnimationUtils.loadAnimation(context, R.anim.view_alpha_out);
		view.setAnimation(animEscalate);
		animEscalate.setFillAfter(true);
		animEscalate.setFillEnabled(true);
		animEscalate.startNow();
	}

	public void aInButton(Context context, View view) {

		// Fade-in counterpart of aOutButton, also keeping its final alpha.
		Animation animEscalate = AnimationUtils.loadAnimation(context, R.anim.view_alpha_in);
		view.setAnimation(animEscalate);
		animEscalate.setFillAfter(true);
		animEscalate.setFillEnabled(true);
		animEscalate.startNow();
	}
}
