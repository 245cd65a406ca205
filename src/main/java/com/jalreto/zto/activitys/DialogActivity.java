/*
 * Shows a pushed order as a dialog that cannot be closed by touching outside it, and records the
 * courier's answer. onCreate opens the database and binds the views, then initData parses the JSON
 * extra "toOrderView" into an OrderDto and fills the title, buttons, distance, time and
 * destination from it. A click closes the dialog, clears the notification by broadcast and reports
 * accept or refuse through the presenter. Accepting also submits the order through GetgoodBiz,
 * whose reply comes back to handleMessage. The pickup list is told to refresh through
 * GetgoodFragment's handler, or through a stored flag when that handler is null.
 */
package com.jalreto.zto.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.dto.OrderResultDto;
import com.jalreto.zto.dto.PushOrderDto;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.getgood.GetgoodDao;
import com.jalreto.zto.getgood.GetgoodFragment;
import com.jalreto.zto.presenter.ReceiptPresenter;
import com.jalreto.zto.presenter.impl.ReceiptPresenterImpl;
import com.jalreto.zto.products.biz.ProductsBiz;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.JalretoHttpClient;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.PlatformUtils;
import com.jalreto.zto.util.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogActivity extends Activity implements View.OnClickListener, Handler.Callback {
	
	private TextView titleView;
	private TextView statusView;
	private TextView nameView;
	private TextView distanceTv;
	private TextView timeView;
	private TextView areaView;
	private TextView addressView;
	private ImageView deleteView;
	private TextView hktTagTv;
	private TextView chinaTagTv;
	private TextView InternationalTagTv;
	private Button positiveButton;
	private Button negativeButton;
	private TextView destinationTv; //目的地
	private TextView dateNotifyTv;
	
	private Context con;
	private User user;
	private String fromIntent;
	/**
	 * Opened in onCreate and closed in onDestroy; the dao's country, province and city lookups in
	 * initData read through it.
	 */
	private SQLiteDatabase db;
	private GetgoodDao dao=new GetgoodDao();
    private ReceiptPresenter mPresenter;
    /**
     * Set once by initData from the intent; onClick and the toasts read it, so clicks rely on
     * initData having run.
     */
    private OrderDto order;
    /**
     * Built with this activity as its callback, so replies from GetgoodBiz.submitOrders land in
     * handleMessage.
     */
    private Handler handler;

	@SuppressWarnings("deprecation")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order);
		if(PlatformUtils.hasHoneycomb()){
			this.setFinishOnTouchOutside(false); // 设置false表示在范围之外点击无效，and true表示在范围外点击finish
		}
		// Starts undimmed; initData may darken it once the order theme is known.
		setScreenBgLight();
		con=this;
		handler=new Handler(this);
		db=DBUtil.getDB(con, true);
		// initView must run before initData, which writes into the views it finds; listeners are
		// attached last.
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
		DBUtil.closeDB(db);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The empty body ignores the back key, so the dialog closes only through one of its two
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	private void initData() {
		mPresenter=new ReceiptPresenterImpl();
		user = SpUtil.getCourierInfo(con);
		// 拿到传递过来的内容值
		fromIntent = getIntent().getStringExtra("toOrderView");
		Gson gson = new Gson();
		// 转换成PushOrderDto
		PushOrderDto orderDto=gson.fromJson(fromIntent, PushOrderDto.class);
		 // Everything below reads this order, taken from the data field of the pushed JSON.
		 order = orderDto.getData();
		LogUtil.i(DialogActivity.class.getSimpleName(), order.toString());
		// 设置背景
		if(order.getTheme()==0){
			setScreenBgDarken();
		}else{
			setScreenBgLight();
		}
		//是否指定
		if (1==order.getAssign()) {
			negativeButton.setText(getResources().getString(R.string.order_dialog_negative_assign));
			positiveButton.setText(getString(R.string.order_dialog_assign));
			titleView.setText(getResources().getString(R.string.order_dialog_assign_title));
		} else {
			negativeButton.setText(getResources().getString(R.string.order_dialog_negative_wait));
			positiveButton.setText(getString(R.string.order_dialog_positive));
			titleView.setText(getResources().getString(R.string.order_dialog_title));
		}
		//订单中的抢单快递员
		String statusValue = String.format(getResources().getString(R.string.order_dialog_status), "<font color=\"#ff931e\">"+order.getSnatchBillsCount()+"个快递员</font>");
		statusView.setText(Html.fromHtml(statusValue), TextView.BufferType.SPANNABLE);
		nameView.setText(order.getContactPerson());
		//揽件时间是不是超出当前时间24小时
		long collectTime=Long.parseLong(order.getCollectTime());
		if ((collectTime-DateParser.StringToDate(DateParser.dateToString(System.currentTimeMillis())))>(24*60*60*1000)) {
			dateNotifyTv.setVisibility(View.VISIBLE);
		}
		String date = DateParser.dateToMonth(Long.parseLong(order.getCollectTime()));
		timeView.setText(date);
		areaView.setText(MyUtils.resloveNull(order.provinceName)
				+ MyUtils.resloveNull(order.getCityName())
				+ MyUtils.resloveNull(order.areaName));
		addressView.setText(order.getAddressDetail());
		// Distances over 1000 m are shown in km with one decimal, e.g. 1534 m gives 1.5 plus the
		// km unit, while 850 m gives 850.0 plus the metre unit.
		DecimalFormat df=new DecimalFormat("0.0");
		double distance = MyUtils.calcuateDistance(con, order.getLatitude(), order.getLongitude());
		String distanceStr=con.getResources().getString(R.string.order_content_distance);
		if (distance > 1000) {
			distanceStr+=df.format(distance/1000)+con.getResources().getString(R.string.order_distance_unit_km);
		} else {
			distanceStr+=df.format(distance)+con.getResources().getString(R.string.order_distance_unit_metre);
		}
		distanceTv.setText(distanceStr);
		// All destination views start hidden, and the tag string decides which reappear.
		hktTagTv.setVisibility(View.GONE);
		chinaTagTv.setVisibility(View.GONE);
		InternationalTagTv.setVisibility(View.GONE);
		destinationTv.setVisibility(View.GONE);
		if (order.getTag()!=null) {
			List<String> tags=MyUtils.stringToList(order.getTag(), ",");
			// With two or more comma-separated codes only badges are used: "0,2", for example,
			// shows the mainland and international badges, and codes other than 0, 1 and 2 show
			// nothing.
			if (tags.size()>1) {
				for (String tag : tags) {
					if (String.valueOf(0).equals(tag)) {
						chinaTagTv.setVisibility(View.VISIBLE);
					}else if (String.valueOf(1).equals(tag)) {
						hktTagTv.setVisibility(View.VISIBLE);
					}else if (String.valueOf(2).equals(tag)) {
						InternationalTagTv.setVisibility(View.VISIBLE);
					}
				}
			}else {
				// A single code is shown as text instead: 0, 1 and 2 map to fixed labels, and
				// other codes go to the lookups below.
				destinationTv.setVisibility(View.VISIBLE);
				String code=tags.get(0);
				String countryName;
            	if (String.valueOf(0).equals(code)) {
					countryName="中国大陆";
				}else if (String.valueOf(1).equals(code)) {
					countryName="港澳台";
				}else if (String.valueOf(2).equals(code)) {
					countryName="国际";
				}else {
						// Codes other than 0–2 are tried as a country first. An empty result falls
						// back to the province or city table. Non-numeric codes leave the
						// name empty.
						countryName=dao.queryCountryName(con, db, code);
						if ("".equals(countryName)) {
							try {
							// isProvince results 0 and 1 read the province table and 2 the city
							// table; any other result keeps the empty name from the country
							// lookup.
							switch (ProductsBiz.isProvince(Integer.valueOf(code))) {
							case 0:
								countryName=dao.queryProvinceName(con, db, code);
								break;
							case 1:
								countryName=dao.queryProvinceName(con, db, code);
								break;
							case 2:
								countryName=dao.queryCityName(con, db, code);
								break;
							default:
								break;
							}
							} catch (NumberFormatException e) {
								// The name stays empty for a code that is not a number.
							}
						}
				}
				destinationTv.setText(countryName);
			}
		}
	}

	private void initListener() {
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.order_dialog_title);
		statusView = (TextView) findViewById(R.id.order_dialog_status);
		nameView = (TextView) findViewById(R.id.order_dialog_name);
		distanceTv = (TextView) findViewById(R.id.order_dialog_distance);
		timeView = (TextView) findViewById(R.id.order_dialog_time);
		areaView = (TextView) findViewById(R.id.order_dialog_area);
		addressView = (TextView) findViewById(R.id.order_dialog_address);
		deleteView = (ImageView) findViewById(R.id.order_dialog_delete);
		positiveButton = (Button) findViewById(R.id.order_dialog_positive);
		negativeButton = (Button) findViewById(R.id.order_dialog_negative);
		destinationTv=(TextView) findViewById(R.id.tv_destination);
		chinaTagTv=(TextView) findViewById(R.id.tv_china_tag);
		hktTagTv=(TextView) findViewById(R.id.tv_hkt_tag);
		InternationalTagTv=(TextView) findViewById(R.id.tv_International_tag);
		dateNotifyTv= (TextView) findViewById(R.id.tv_date_notify);
	}

	public void toNextActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("toOrderView", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// For either button, the notification is cleared and the dialog finished before the answer
		// is sent.
		sendMessageForClear();
		finish();// 弹框消失
		switch (v.getId()) {
			case R.id.order_dialog_positive:
					// Accepting reports "0" to the presenter, then submits the order; whether it
					// was won arrives later in handleMessage.
					mPresenter.request(order.getMessageId(),"0", user.im.node);
					requestSubmitOrders(order);
					break;
			case R.id.order_dialog_negative:
					// 拒绝，通知我的取件刷新
					mPresenter.request(order.getMessageId(),"1",user.im.node);
					showLengthToast(this,"有"+order.getSnatchBillsCount()+"个小伙伴在正在抢单，要抓紧哦！");
					sendMessage();
				break;
			default:
				break;
		}
	}
	//工单提交接口调用静态内部类
	static class OrderSubmitTask extends Thread{
		private Context mContext;
		private OrderDto mOrder;
		public OrderSubmitTask(Context context,final OrderDto order) {
			mContext=context;
			mOrder=order;
		}
		
		@Override
		public void run() {
			User user=SpUtil.getCourierInfo(mContext);
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("orderId",mOrder.getOrderId()));
			nameValuePairs.add(new BasicNameValuePair("courierId",user.courierId));
			String result=JalretoHttpClient.getInstance().post(ConstantUrl.submitOrders, nameValuePairs);
			Gson gson=new Gson();
			OrderResultDto orderResult=gson.fromJson(result, OrderResultDto.class);
			// Once the post returns, the pickup list is asked to refresh with status 1 and the
			// context reference is dropped.
			changeprogress(1, mContext);
			mContext=null;
		}
		
	}
	
	//工单提交
		public void requestSubmitOrders(OrderDto mOrder) {
			// The request carries the courier id from the stored profile and the order id of the
			// shown order.
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("courierId", this.user.courierId);
			hs.put("orderId", mOrder.getOrderId());
			GetgoodBiz.submitOrders(hs, handler);
		}

	public void sendMessage() {
		// Sent after a refusal, with reflish set to 1 on the collect action.
		Intent mIntent = new Intent("com.jalreto.zto.collect");
		mIntent.putExtra("reflish",1);
		sendBroadcast(mIntent);
	}
	//清除通知栏,重置状态
	public void sendMessageForClear() {
		Intent mIntent = new Intent("com.jalreto.zto.Notification");
		mIntent.putExtra("remove",1);
		sendBroadcast(mIntent);
	}

	public void showLengthToast(Context context, String text) {
		// An empty text is replaced by the success message with the snatch count; handleMessage
		// passes "" for code 200.
		text = "".equals(text) ? "恭喜您从"+order.getSnatchBillsCount()+"人中脱颖而出,抢到此单" : text;
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	//通知取件界面刷新
	public static void changeprogress(int status,Context con) {
		// The status travels in the message bundle under "status", not in what. When
		// GetgoodFragment's handler is null the refresh is stored through SpUtil instead.
		Message msg = new Message();
		Bundle bdl = new Bundle();
		bdl.putInt("status", status);
		msg.setData(bdl);
		 if (GetgoodFragment.getMainHandle()!= null) {
		 //发送消息函数，通过handler来调用GetGoodFragment类发送
			 GetgoodFragment.getMainHandle().sendMessage(msg);
		 }else {
			 SpUtil.setIsReflish(con, true);
		 }
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 0 shows the not-won toast; 200 shows the success toast and refreshes the list with
		// status 1; other codes are ignored.
		switch (msg.what) {
		case 0:
			showLengthToast(this, "没有抢到哦");
			break;
		case 200:
			showLengthToast(this, "");
			changeprogress(1,this);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	private void setScreenBgDarken(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dimming needs FLAG_DIM_BEHIND, and dimAmount 0.6 sets how dark the area behind becomes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount=0.6f;
		getWindow().setAttributes(lp);
	}
	
	private void setScreenBgLight(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The flag stays set, but dimAmount 0 leaves the background undimmed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount=0f;
		getWindow().setAttributes(lp);
	}
}
