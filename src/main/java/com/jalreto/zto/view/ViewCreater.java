/*
 * Builds the app's dialogs, a toast and a dropdown popup, each on a custom layout, and wires their
 * buttons either to a listener passed in by the caller or to internal chains. Most builders show
 * the dialog first, then replace its window content and look up views through that window. Results
 * leave by three routes: the caller's View.OnClickListener, a Handler message, or the static
 * StateOnclick listener set through setDialogListen. The pay flow and the sort list also keep
 * their choice in SpUtil, and the pay-confirm dialog reads the pay type back from there before
 * reporting it.
 */
package com.jalreto.zto.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.adapter.account.MyAccountPopuAdapter;
import com.jalreto.zto.adapter.products.PriceSelectAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.order.OrderDetailEntity;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.util.CalculationTime;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 用于构建Dialog，PopWindow对象
 */
public class ViewCreater {

	/**
	 * Log tag used by showOrderDetail and the date-parse failure in showDatePicker.
	 */
	private static final String TAG= "ViewCreater";

	/**
	 * 创建加载对话框
	 */
	public static Dialog createLoadingDialog(Context context,
			String msg) {

		// The layout is inflated without a parent, and its dialog_view child becomes the dialog
		// content filling the window.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.add_dialog);// 创建自定义样式dialog
		// Back press and outside taps do not close this dialog, so the caller must dismiss it when
		// the work ends.
		loadingDialog.setCancelable(false);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	/**
	 * 创建加载对话框
	 */
	public static Dialog createLoadingDialog(Context context,
			int id) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// The int is a string resource id, so setText looks up the text rather than printing the
		// number.
		tipTextView.setText(id);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.add_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	/**
	 * 创建收款dialog
	 */
	public static void createPayDialog(final Context context) {
		// Each of the four buttons saves a pay type from 1 to 4 in SpUtil, opens the confirm
		// dialog with "确认" plus the matching label from payment, and closes this dialog; the
		// confirm dialog later reads the saved type back.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		// A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.pay_type_dialog);
		Button sortBtn2 = (Button) window
				.findViewById(R.id.btn_getgoods_sort2);
		Button sortBtn3 = (Button) window
				.findViewById(R.id.btn_getgoods_sort3);
		Button sortBtn4 = (Button) window
				.findViewById(R.id.btn_getgoods_sort4);
		Button sortBtn5 = (Button) window
				.findViewById(R.id.btn_getgoods_sort5);

		sortBtn2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setPayType(context, 1);
				createPayConfirmDialog(context, "确认"+payment(1,context)+"?");
				dialog.cancel();
			}
		});
		sortBtn3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setPayType(context, 2);
				payment(2,context);
				createPayConfirmDialog(context, "确认"+payment(2,context)+"?");
				dialog.cancel();
			}
		});
		sortBtn4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setPayType(context, 3);
				payment(3,context);
				createPayConfirmDialog(context, "确认"+payment(3,context)+"?");
				dialog.cancel();
			}
		});
		sortBtn5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setPayType(context, 4);
				payment(4,context);
				createPayConfirmDialog(context, "确认"+payment(4,context)+"?");
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Maps pay types 1 to 4 to their button labels from string resources; any other value returns
	 * an empty string, which would make the confirm text just "确认?".
	 */
	public static String payment(int type,Context con){
		String payment="";
		switch (type) {
		case 1:
			payment=con.getResources().getString(R.string.button_pay_money);
			break;
		case 2:
			payment=con.getResources().getString(R.string.button_pay_goods);
			break;
		case 3:
			payment=con.getResources().getString(R.string.button_pay_online);
			break;
		case 4:
			payment=con.getResources().getString(R.string.button_pay_other);
			break;
		default:
			break;
		}
		return payment;
	}
	
	/**
	 * 显示订单详细信息
	 */
	public static Dialog showOrderDetail(Context context, OrderDto order,
			View.OnClickListener itemsOnClick) {
		// All three buttons share itemsOnClick, so the listener must tell them apart by view id;
		// the dialog is returned so the caller can close it.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_order);
		Button leftBtn = (Button) window.findViewById(R.id.order_dialog_negative);
		Button rightBtn = (Button) window.findViewById(R.id.order_dialog_positive);
		ImageView cancleBtn = (ImageView) window
				.findViewById(R.id.order_dialog_delete);
		TextView orderStatusView = (TextView) window
				.findViewById(R.id.order_dialog_status); // 订单状态
		TextView nameView = (TextView) window
				.findViewById(R.id.order_dialog_name); // 订单发件人
		TextView phoneView = (TextView) window
				.findViewById(R.id.order_dialog_phone); // 发件人电话
		TextView timeView = (TextView) window
				.findViewById(R.id.order_dialog_time); // 预约揽件时间
		TextView areaView = (TextView) window
				.findViewById(R.id.order_dialog_area); // 发件人所在区域
		TextView addressView = (TextView) window
				.findViewById(R.id.order_dialog_address); // 发件人地址
		// The snatch-bill count is wrapped in an orange font tag and inserted into the status
		// template, then parsed by Html.fromHtml so the number shows in color.
		String statusValue = String.format(context.getString(R.string.order_dialog_status), "<font color=\"#ff931e\">"+order.getSnatchBillsCount()+"</font>");

		Log.i(TAG, statusValue);
		orderStatusView.setText(Html.fromHtml(statusValue), TextView.BufferType.SPANNABLE);
		nameView.setText(order.getContactPerson());
		phoneView.setText(order.getContactPhone());
		timeView.setText(order.getCollectTime());
		areaView.setText(order.getCityName());
		addressView.setText(order.getAddressDetail());
		cancleBtn.setOnClickListener(itemsOnClick);
		leftBtn.setOnClickListener(itemsOnClick);
		rightBtn.setOnClickListener(itemsOnClick);
		return dialog;

	}

	/**
	 * 确认订单对话框
	 */
	public static Dialog createConfirmOrderDialog(Context context, String title,
			String orderId, String send, int counts, String leftButton,
			String rightButton, View.OnClickListener itemsOnClick) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.getgoods_confirm_order_dialog);
		Button leftBtn = (Button) window.findViewById(R.id.left_button);
		Button rightBtn = (Button) window.findViewById(R.id.right_button);
		ImageView cancleBtn = (ImageView) window.findViewById(R.id.imgv_cancle);

		TextView orderIdTv = (TextView) window
				.findViewById(R.id.tv_orderId_mes); // 订单号
		TextView sendTv = (TextView) window
				.findViewById(R.id.tv_send_mes); // 订单发件人
		TextView countsTv = (TextView) window
				.findViewById(R.id.tv_order_counts_mes); // 订单数量

		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title); // 标题

		titleTv.setText(title);
		orderIdTv.setText(orderId);
		sendTv.setText(send);
		// Appending "" turns the int into a String; passing the bare int to setText would be read
		// as a string resource id.
		countsTv.setText(counts + "");
		leftBtn.setText(leftButton);
		rightBtn.setText(rightButton);
		// The close icon and both buttons report to the same itemsOnClick, which must check the
		// view id.
		cancleBtn.setOnClickListener(itemsOnClick);
		leftBtn.setOnClickListener(itemsOnClick);
		rightBtn.setOnClickListener(itemsOnClick);
		return dialog;

	}

	public static void showMyToast(Context con) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		LayoutInflater inflater = ((Activity) con).getLayoutInflater();
		View view = inflater.inflate(R.layout.my_toast,
				(ViewGroup) ((Activity) con).findViewById(R.id.toast_layout));
		// The toast uses the inflated my_toast view, centered with no offset and shown for the
		// long duration.
		Toast toast = new Toast(con);
		// toast居中显示
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 其他功能界面的提示对话框暂停揽件,解封账户,申请提现
	 */
	public static Dialog createWorkConfirmDialog(Context context, String title,
			String mes, String leftButton, String rightButton,
			View.OnClickListener itemsOnClick) {
		// Shares the kt_base_dialog layout with the HTML prompt dialog; here the message is set as
		// plain text.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.kt_base_dialog);
		Button leftBtn = (Button) window.findViewById(R.id.left_button);
		Button rightBtn = (Button) window.findViewById(R.id.right_button);
		ImageView cancleBtn = (ImageView) window.findViewById(R.id.imgv_cancle);

		TextView mesTv = (TextView) window.findViewById(R.id.tv_mes); // 信息
		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title); // 标题

		titleTv.setText(title);
		mesTv.setText(mes);
		leftBtn.setText(leftButton);
		rightBtn.setText(rightButton);
		cancleBtn.setOnClickListener(itemsOnClick);
		leftBtn.setOnClickListener(itemsOnClick);
		rightBtn.setOnClickListener(itemsOnClick);
		return dialog;

	}

	/**
	 * Static, so one listener serves every dialog in this class and the most recent call to
	 * setDialogListen replaces it; the date pickers, the cash dialog and the pay-confirm dialog
	 * call it without a null check.
	 */
	private static StateOnclick stateOnclick;
	
	/**
	 * setStateOnclick receives the saved pay type from the pay-confirm dialog, or 1 after a bill
	 * date is picked; setTimeListener receives the picker's type with a yyyy-MM-dd date, or 1 with
	 * the entered password from the cash dialog.
	 */
	public interface StateOnclick{
		/**
		 * 收款操作
		 * click状态
		 */
		void setStateOnclick(int type);
		/**
		 * 日期选择及提现密码回调
		 */
		void setTimeListener(int type, String date);
	}
	
	/**
	 * Instance method writing the static field, so it needs some ViewCreater instance but affects
	 * all static builders.
	 */
	public void setDialogListen(StateOnclick dynamicPwd){
		stateOnclick=dynamicPwd;
	}

	public static Dialog createCashConfirmDialog(final Context context,
			String phone, String money, View.OnClickListener itemsOnClick) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		// Shows the courier phone from SpUtil and the amount with " 元"; the confirm button stays
		// disabled until six or more characters are typed.
		window.setContentView(R.layout.account_cash_dialog);
		Button leftBtn = (Button) window.findViewById(R.id.left_button);
		final Button rightBtn = (Button) window.findViewById(R.id.right_button);
		
		TextView titleTv = (TextView) window.findViewById(R.id.tv_phone); // 手机号
		TextView mesTv = (TextView) window.findViewById(R.id.tv_money); // 金额
		final EditText psdEt =(EditText) window.findViewById(R.id.et_psd_item1);

		SetPsdEditText psdEditText=new SetPsdEditText(context,psdEt);
		psdEditText.setPsdMode(0);
		// Starts disabled because the password field is empty when the dialog opens.
		rightBtn.setEnabled(false);
		User user = SpUtil.getCourierInfo(context);
		titleTv.setText(user.userPhoneNo);
		mesTv.setText(money+" 元");
		leftBtn.setOnClickListener(itemsOnClick);
		// Sends the password as setTimeListener(1, text) and leaves the dialog open; the caller
		// closes the returned dialog.
		rightBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stateOnclick.setTimeListener(1,psdEt.getText().toString());
			}
		});
		psdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text and lengths 1 to 5 disable the button, and length 6 or more enables
				// it; "12345" keeps it off and "123456" turns it on.
				if(TextUtils.isEmpty(arg0.toString())){
					rightBtn.setEnabled(false);
				}else if(arg0.toString().length()>=6){
					rightBtn.setEnabled(true);
				}else{
					rightBtn.setEnabled(false);
				}
			}
		});
		return dialog;
	}

	/**
	 * 列表对话框
	 */
	public static Dialog createListDialog(final Context context,
			String title, final Handler handler, ArrayList<String> data,
			final int type) {
		// Unlike most builders here, the window background is not made transparent.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.products_confirm_dialog);
		ImageView cancleBtn = (ImageView) window
				.findViewById(R.id.iv_cancle);
		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_title);
		ListView lv=(ListView) window
				.findViewById(R.id.lv_select);
		
		titleTv.setText(title);
		PriceSelectAdapter adapter=new PriceSelectAdapter(data,
				context);
		lv.setAdapter(adapter);
		cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		// A tap reports the row position and the caller's type through the handler, then closes
		// the list.
		lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				sendListMes(handler, type, position);
				dialog.cancel();
			}
		});

		return dialog;

	}

	/**
	 * 给主线程发送已选择的信息
	 */
	public static void sendListMes(Handler handler, int type, int position) {
		// Message what is 1, with the bundle keys "selIndex" and "type"; picking the third row of
		// a list of type 3 sends selIndex 2 and type 3.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("selIndex", position);
		data.putInt("type", type);
		msg.setData(data);
		msg.what = 1;
		// With a null handler the message is dropped and the selection is lost.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 显示时间选择对话框
	 */
	public static void showDatePicker(final Context context, String json, final int type) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.product_date_picker);

		Date date=new Date();
		// The same yyyy-MM-dd format parses the incoming json and formats the result, so the value
		// passed back has the same shape as the one passed in.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		final Calendar calendar=Calendar.getInstance();
		// A null or empty json starts the picker at today; text that fails to parse is logged and
		// also falls back to today.
		if(json!=null&&!"".equals(json)){
			String stringToDate=json;
			try {
				date = format.parse(stringToDate);
			} catch (ParseException e) {
				date = new Date();
				LogUtil.e(TAG, e ,e.getMessage());
			}
		}
		calendar.setTime(date);
		int year=calendar.get(Calendar.YEAR);
		int monthOfYear=calendar.get(Calendar.MONTH);
		int dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
		
		
		DatePicker datePicker=(DatePicker)window.findViewById(R.id.dp_date_picker);
		Button sureButton=(Button)window.findViewById(R.id.btn_date_picker_sure);
		Button canlButton=(Button)window.findViewById(R.id.btn_date_picker_cancle);
		TextView titleTv=(TextView)window.findViewById(R.id.tv_date_picker);

		titleTv.setText("选择时间");
		// DatePicker and Calendar both count months from 0, so the values pass straight between
		// them; each change is written into calendar, which the confirm button reads.
		datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);

			}
		});
		canlButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		sureButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the date part is formatted, so the time of day left in calendar from the
				// start date does not matter.
				String dateTime = format.format(calendar.getTime());
				// The caller's type is returned with the date so one listener can tell which field
				// the date belongs to.
				stateOnclick.setTimeListener(type, dateTime);
				dialog.cancel();
			}
		});
	}

	/**
	 * 创建收款确认Dialog
	 */
	public static void createPayConfirmDialog(final Context context,
			String mes) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.pay_confirm);
		
		Button reutrnBtn=(Button)window.findViewById(R.id.return_button);
		Button sureBtn=(Button)window.findViewById(R.id.sure_button);
		TextView mesTv=(TextView)window.findViewById(R.id.tv_mes);
		ImageView cancleBtn=(ImageView)window.findViewById(R.id.imgv_cancle);
		mesTv.setText(mes);
		cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Going back closes this dialog and opens a fresh pay-type dialog, where the pay type can
		// be picked again.
		reutrnBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				createPayDialog(context);
			}
		});
		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The pay type was stored by createPayDialog before this dialog opened; reading it
				// here is how the choice reaches setStateOnclick.
				int type=SpUtil.getPayType(context);
				stateOnclick.setStateOnclick(type);
			}
		});
	}

	/**
	 * 取件列表排序
	 */
	public static void createListSort(final Context context) {
		// Each of the seven buttons saves its sort type, 1 to 7, in SpUtil and closes the dialog;
		// no callback fires, so the list must read the saved type itself.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.getgoods_list_sort);
		Button sortBtn1 = (Button) window
				.findViewById(R.id.btn_getgoods_sort1);
		Button sortBtn2 = (Button) window
				.findViewById(R.id.btn_getgoods_sort2);
		Button sortBtn3 = (Button) window
				.findViewById(R.id.btn_getgoods_sort3);
		Button sortBtn4 = (Button) window
				.findViewById(R.id.btn_getgoods_sort4);
		Button sortBtn5 = (Button) window
				.findViewById(R.id.btn_getgoods_sort5);
		Button sortBtn6 = (Button) window
				.findViewById(R.id.btn_getgoods_sort6);
		Button sortBtn7 = (Button) window
				.findViewById(R.id.btn_getgoods_sort7);

		sortBtn1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 1);
				dialog.cancel();
			}
		});
		sortBtn2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 2);
				dialog.cancel();
			}
		});
		sortBtn3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 3);
				dialog.cancel();
			}
		});
		sortBtn4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 4);
				dialog.cancel();
			}
		});
		sortBtn5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 5);
				dialog.cancel();
			}
		});
		sortBtn6.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context,
						6);
				dialog.cancel();
			}
		});
		sortBtn7.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpUtil.setSortType(context, 7);
				dialog.cancel();
			}
		});
	}

	/**
	 * Holds a file name, starting as null.
	 */
	private static String mFileName = null;

	/**
	 * 输入重量后扫码绑定单号的对话框
	 */
	public static void createPromptDialog(final Context context, final int id) {

		// The context must be an Activity, since the scan button calls startActivityForResult on
		// it.
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.binding_cord);
		LinearLayout scanfLL = (LinearLayout) window
				.findViewById(R.id.ll_scanf_btn);

		ImageView cancle = (ImageView) window.findViewById(R.id.imgv_cancle);
		final EditText heightEt = (EditText) window
				.findViewById(R.id.et_total_num);
		
		// Configures the weight field through setPricePoint with 4 as its argument.
		WaybillDetailListActivity.setPricePoint(heightEt, 4);
		cancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		scanfLL.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan activity gets the caller's id, isAdd as the string "true", and the
				// weight text after resloveNull; the caller must handle request code 100 in
				// onActivityResult.
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				String result = MyUtils.resloveNull(heightEt.getText().toString());
				intent.putExtra("id", id);
				intent.putExtra("isAdd", "true");
				intent.putExtra("weight", result);
				((Activity) context).startActivityForResult(intent, 100);
				dialog.cancel();
			}
		});
	}

	/**
	 * 提示对话框，信息按HTML显示
	 */
	public static Dialog createPromptDialog(Context context, String title,
			String mes, String leftButton, String rightButton,
			View.OnClickListener itemsOnClick) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.kt_base_dialog);
		Button rightBtn = (Button) window.findViewById(R.id.right_button);
		Button leftBtn = (Button) window.findViewById(R.id.left_button);
		ImageView cancleBtn = (ImageView) window.findViewById(R.id.imgv_cancle);

		TextView mesTv = (TextView) window.findViewById(R.id.tv_mes); // 信息
		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title); // 标题

		titleTv.setText(title);
		// mes is parsed as HTML, so tags such as font colors are rendered and literal angle
		// brackets must be escaped by the caller.
		mesTv.setText(Html.fromHtml(mes));
		leftBtn.setText(leftButton);
		rightBtn.setText(rightButton);
		cancleBtn.setOnClickListener(itemsOnClick);
		leftBtn.setOnClickListener(itemsOnClick);
		rightBtn.setOnClickListener(itemsOnClick);
		return dialog;

	}
	
	/**
	 * 提示对话框，信息后追加发送确认提示
	 */
	public static Dialog createPromptDialog(Context context, String title,
			SpannableStringBuilder mes, String leftButton, String rightButton,
			View.OnClickListener itemsOnClick) {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.kt_base_dialog);
		Button rightBtn = (Button) window.findViewById(R.id.right_button);
		Button leftBtn = (Button) window.findViewById(R.id.left_button);
		ImageView cancleBtn = (ImageView) window.findViewById(R.id.imgv_cancle);
		
		TextView mesTv = (TextView) window.findViewById(R.id.tv_mes); // 信息
		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title); // 标题
		
		titleTv.setText(title);
		mesTv.setText(mes);
		String str = "确定要发送吗?";
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		// The orange span covers the whole question text and is appended after the caller's
		// message, which keeps its own spans.
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)),0,str.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mesTv.append(style);
		leftBtn.setText(leftButton);
		rightBtn.setText(rightButton);
		cancleBtn.setOnClickListener(itemsOnClick);
		leftBtn.setOnClickListener(itemsOnClick);
		rightBtn.setOnClickListener(itemsOnClick);
		return dialog;
		
	}

	/**
	 * 账单查询日期选择
	 * 
	 */
	public static void showDatePicker(final Context context, final TextView dateTv) throws ParseException {
		final Dialog dialog = new Dialog(context, R.style.add_dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.date_picker);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		// One day plus 30 seconds going forward and one day minus 30 seconds going back, both in
		// milliseconds.
		long dayTimeAfter=24*60*60*1000+30000;
		long dayTimeBefore=24*60*60*1000-30000;
		// From the todayBeginTime value: tomorrow is base + 86,430,000 ms, 30 s past the next
		// day's base; yesterday is base − 86,370,000 ms, 30 s past the previous base; three days
		// either way ends 90 s past that day's base.
		long nowTimeLong=CalculationTime.todayBeginTime(System.currentTimeMillis());
		String Tomorrow=DateParser.dateToString(nowTimeLong+dayTimeAfter);
		String dayAfterTomorrow=DateParser.dateToString(nowTimeLong+2*dayTimeAfter);
		String threeDaysFromNow=DateParser.dateToString(nowTimeLong+3*dayTimeAfter);
		String today=DateParser.dateToString(nowTimeLong);
		String Yesterday=DateParser.dateToString(nowTimeLong-dayTimeBefore);
		String dayBeforeYesterday=DateParser.dateToString(nowTimeLong-2*dayTimeBefore);
		String threeDaysAgo=DateParser.dateToString(nowTimeLong-3*dayTimeBefore);

		
		ImageView cancleIv=(ImageView)window.findViewById(R.id.iv_cancle);
		// Seven day buttons, from three days ago to three days ahead, each labeled with its
		// formatted date.
		TextView Button1=(TextView)window.findViewById(R.id.btn_three_days_ago);
		TextView Button2=(TextView)window.findViewById(R.id.btn_two_days_ago);
		TextView Button3=(TextView)window.findViewById(R.id.btn_yesterday);
		TextView Button4=(TextView)window.findViewById(R.id.btn_today);
		TextView Button5=(TextView)window.findViewById(R.id.btn_tomorrow);
		TextView Button6=(TextView)window.findViewById(R.id.btn_two_days_after);
		TextView Button7=(TextView)window.findViewById(R.id.btn_three_days_after);
		
		Button1.setText(threeDaysAgo);
		Button2.setText(dayBeforeYesterday);
		Button3.setText(Yesterday);
		Button4.setText(today);
		Button5.setText(Tomorrow);
		Button6.setText(dayAfterTomorrow);
		Button7.setText(threeDaysFromNow);

		cancleIv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Each day button closes the dialog, shows its date in dateTv, saves it with
		// SpUtil.saveRequestDate, then calls setStateOnclick(1) so the listener can reload with
		// the saved date.
		Button1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(threeDaysAgo);
				SpUtil.saveRequestDate(context, threeDaysAgo);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(dayBeforeYesterday);
				SpUtil.saveRequestDate(context, dayBeforeYesterday);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(Yesterday);
				SpUtil.saveRequestDate(context, Yesterday);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button4.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(today);
				SpUtil.saveRequestDate(context, today);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button5.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(Tomorrow);
				SpUtil.saveRequestDate(context, Tomorrow);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button6.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(dayAfterTomorrow);
				SpUtil.saveRequestDate(context, dayAfterTomorrow);
				stateOnclick.setStateOnclick(1);
			}
		});
		Button7.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dateTv.setText(threeDaysFromNow);
				SpUtil.saveRequestDate(context, threeDaysFromNow);
				stateOnclick.setStateOnclick(1);
			}
		});

	}
	
	public static Dialog createConfromWaybillDialog(Context con,
			OrderDetailEntity entity, int bindingQuantity, int payType,
			String money, View.OnClickListener itemsOnClick, int orderFrom) {
		// Built with AlertDialog.Builder rather than the custom style, then its window is sized to
		// wrap its content and given the kt_prompt layout.
		final Dialog dialog = new AlertDialog.Builder(con).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.kt_prompt);
		Button sureButton = (Button) window.findViewById(R.id.right_button);
		Button canlButton = (Button) window.findViewById(R.id.left_button);
		LinearLayout notifyLL = (LinearLayout) window
				.findViewById(R.id.ll_pay_type_notify);
		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title);
		TextView numTv = (TextView) window.findViewById(R.id.tv_waybill_num);
		TextView sendTv = (TextView) window.findViewById(R.id.tv_waybill_send);
		TextView sendPhoneTv = (TextView) window
				.findViewById(R.id.tv_waybill_send_phone);
		TextView sendLocationTv = (TextView) window
				.findViewById(R.id.tv_waybill_send_location);
		TextView sendAddressTv = (TextView) window
				.findViewById(R.id.tv_waybill_send_address);
		TextView getTv = (TextView) window.findViewById(R.id.tv_waybill_number);
		TextView goodsCodeTv = (TextView) window
				.findViewById(R.id.tv_pay_type);
		TextView moneyTv = (TextView) window.findViewById(R.id.tv_pay_money);
		TextView notify = (TextView) window.findViewById(R.id.tv_money_notify);
		LinearLayout moneyLL = (LinearLayout) window
				.findViewById(R.id.ll_pay_money);
		titleTv.setText(R.string.title_prompt);

		// Province, city and area are each passed through resloveNull before joining, so a null
		// part is handled by resloveNull rather than printed as "null".
		String sendLocation = MyUtils.resloveNull(entity.provinceName)
				+ MyUtils.resloveNull(entity.cityName)
				+ MyUtils.resloveNull(entity.areaName);
		
		numTv.setText(MyUtils.resloveNull(entity.orderId));
		sendTv.setText(MyUtils.resloveNull(entity.contactPerson));
		sendPhoneTv.setText(MyUtils.resloveNull(entity.contactPhone));
		sendLocationTv.setText(MyUtils.resloveNull(sendLocation));
		sendAddressTv.setText(MyUtils.resloveNull(entity.addressDetail));
		MyUtils ui=new MyUtils();
		// The bound quantity goes in as a String, filled into the order_tv_number text by
		// initText.
		ui.initText(con ,getTv, R.string.order_tv_number, bindingQuantity+"");
		String pay;
		// payType 0 shows "线上支付" and, only when orderFrom is 7, also reveals the pay-type notice
		// row; every other payType shows "线下支付".
		if (payType == 0) {
			pay = "线上支付";
			if (7 == orderFrom) {
				notifyLL.setVisibility(View.VISIBLE);
			}
		} else {
			pay = "线下支付";
		}
		goodsCodeTv.setText(pay);

		// Only the exact string "0" hides the money row and its notice; "0.00" or an empty string
		// still shows the row.
		if ("0".equals(money)) {
			moneyLL.setVisibility(View.GONE);
			notify.setVisibility(View.GONE);
		} else {
			moneyTv.setText(money + "");
		}

		// Both buttons report to itemsOnClick; the dialog has no separate close icon here.
		sureButton.setOnClickListener(itemsOnClick);
		canlButton.setOnClickListener(itemsOnClick);

		return dialog;
	}
	
	/**
	 * The context is cast to Activity for its inflater and adapter, and the handler and type go to
	 * MyAccountPopuAdapter with the data.
	 */
	public static PopupWindow initPopuWindow1(Context con,
			ArrayList<String> datas, int pwidth, final Handler handler, final int type) {
		LayoutInflater myInflater = ((Activity) con).getLayoutInflater();
		View loginwindow = myInflater.inflate(R.layout.account_popu, null);
		ListView listView = (ListView) loginwindow.findViewById(R.id.list);
		MyAccountPopuAdapter optionsAdapter = new MyAccountPopuAdapter(
				(Activity) con, handler, datas, type);
		listView.setAdapter(optionsAdapter);

		// The popup is pwidth wide, as tall as its list, and focusable; the caller must show it
		// with an anchor.
		final PopupWindow selectPopupWindow = new PopupWindow(loginwindow,
				pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is set with outside touch enabled, so taps outside the popup can
		// close it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());


		return selectPopupWindow;
	}


}
