/*
 * Lets the user compose a titled message and send it to a selected list of staff as an instant
 * message, an SMS, or a hybrid of both, chosen with a radio group. The recipient list `arr` is the
 * shared state: it feeds the avatar grid, the count label, every validation, the request payloads
 * and the result intent that hands the list and draft back to the caller. Instant and hybrid
 * requests go through `CommunicationBiz` and come back to `mHandler` as `msg.what` codes. SMS goes
 * out through `SmsManager` only after a confirmation dialog.
 */
package com.jalreto.zto.management.communication.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.biz.AutoSendMessageBroadcastReceiver;
import com.jalreto.zto.management.communication.biz.CommunicationBiz;
import com.jalreto.zto.management.communication.biz.CommunicationListener;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives recipient-grid taps through `OnItemClickListener`, send-mode changes through
 * `OnCheckedChangeListener`, and the `setChangeList` callback through `CommunicationListener`.
 */
public class CommunicationContentActivity extends BaseKtActivity<Entity> implements CommunicationListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private final String TAG = CommunicationContentActivity.class.getSimpleName();

	/**
	 * Extra key that `SMSSendResultReceiver` reads to name the phone number in its log line.
	 */
	public static final String KEY_PHONENUM = "phone";

	private GridView acceptTv;

	private Button sendMesBtn;

	private EditText titleEt;

	private ImageView clearView;

	private EditText contentEt;

	private TextView numTv;

	private ImageView addRl;

	/**
	 * Type constants declared here; the send paths below pass literal 1 and 3 rather than these.
	 */
	public static final int MES_TYPE = 0;
	public static final int NEWS_TYPE = 1;

	private MessageAdapter mAdapter;// 选中员工的头像数据

	/**
	 * Recipients shown in the grid. It is filled from the launching intent and shrunk by item taps
	 * or the clear button.
	 */
	private ArrayList<StaffEntity> arr = new ArrayList<StaffEntity>();

	private Context con;

	/**
	 * Title and content drafts restored from the launching intent. `onClick` writes them back into
	 * the result when leaving.
	 */
	private String mTitle;

	private String mContent;

	private RadioGroup mRadioGroup;

	private RadioButton mModelRadio;

	/**
	 * Helper whose `obToString` turns the staff list into the recipient strings sent in request
	 * payloads.
	 */
	private commonBiz biz = new commonBiz();

	private CommunicationDao dao = new CommunicationDao();

	/**
	 * Local database handle. `onItemClick` uses it to reset a staff row's `isSelect` flag.
	 */
	private SQLiteDatabase db;

	private Dialog requestDialog;

	private Dialog hybirdDialog;

	private Dialog smsDialog;

	// 1: 即时信息, 2: 短信, 3: 混合发送
	private int sendType = 1;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.communication_content, null);
		baseViewLL.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		initLeftView();
		initTitleView(1, R.string.textview_communication_group_sending);

		addRl = (ImageView) findViewById(R.id.ll_add_staff);
		sendMesBtn = (Button) findViewById(R.id.btn_send);
		titleEt = (EditText) findViewById(R.id.et_title);
		clearView = (ImageView) findViewById(R.id.tv_clear);
		contentEt = (EditText) findViewById(R.id.et_content);
		numTv = (TextView) findViewById(R.id.tv_num);
		acceptTv = (GridView) findViewById(R.id.tv_accept);
		mRadioGroup = (RadioGroup) findViewById(R.id.staff_radio_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mModelRadio = (RadioButton) findViewById(R.id.staff_radio_im);
		mModelRadio.setChecked(true);

		// Opened once here and reused for each deselection in `onItemClick`.
		db = DBUtil.getDB(this, true);
		requestDialog = ViewCreater.createLoadingDialog(this, "正在发送，请稍候...");

		clearView.setOnClickListener(this);
	}

	/**
	 * Formats the count label from the resource template, e.g. three recipients pass "3" into the
	 * placeholder.
	 */
	public void initNum() {
		String data = getResources().getString(R.string.textview_communication_num);
		if (arr != null)
			data = String.format(data, arr.size() + "");
		else
			data = String.format(data, "1");
		numTv.setText(data);
	}

	/**
	 * Builds a fresh adapter over `arr` each call, so calling it again after the list changes
	 * re-renders every avatar.
	 */
	public void setAccept() {
		mAdapter = new MessageAdapter(arr, this);
		acceptTv.setAdapter(mAdapter);
		// Sizes the grid's height to its children through `MyUtils`, so it lays out at full height
		// inside the page.
		MyUtils.setListViewHeightBasedOnChildren(acceptTv, 4, true);
		acceptTv.setOnItemClickListener(this);
	}

	/**
	 * Must run after `initview`, since it writes into the edit texts and the count label found
	 * there.
	 */
	@Override
	public void initData() {
		con = this;
		Intent intent = getIntent();
		// The caller must supply this extra. A missing list is null and makes the loop below
		// throw.
		List<StaffEntity> staffs = (List<StaffEntity>) intent.getSerializableExtra("communication_messenger_list");
		mTitle = intent.getStringExtra("staff_communication_title");
		mContent = intent.getStringExtra("staff_communication_content");

		if (!TextUtils.isEmpty(mTitle)) {
			titleEt.setText(mTitle);
		}
		if (!TextUtils.isEmpty(mContent)) {
			contentEt.setText(mContent);
		}

		for (StaffEntity entity : staffs) {
			LogUtil.i(CommunicationContentActivity.class.getSimpleName(), entity.toString());
		}

		// Copies the passed staff into `arr` before the count and grid are drawn from it.
		arr.addAll(staffs);
		initNum();
		setAccept();
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		addRl.setOnClickListener(this);
		sendMesBtn.setOnClickListener(this);
	}

	/**
	 * Re-renders the count and grid from the current `arr`. The new intent's extras are not read.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initNum();
		setAccept();
	}

	/**
	 * Actions shared by the pending intents in `sendSMS` and the filters registered in `onResume`;
	 * the two must match for status broadcasts to arrive.
	 */
	public static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	public static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	// 调用系统发送短信的接口. 如果不需要(手机)用户核实, 系统将直接发送.
	// phone 将要发送的号码
	public void sendSMS(Set<String> phone) {
		SmsManager msg = SmsManager.getDefault();
		// 构造一个感应intent
		Intent send = new Intent(SENT_SMS_ACTION);
		// Both pending intents use request code 0 and no flags, so one pair is reused for every
		// number in the loop.
		PendingIntent sendPI = PendingIntent.getBroadcast(getApplicationContext(), 0, send, 0);

		// 构造一个短信送达intent
		Intent delive = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0, delive, 0);
		// 发送短信
		ContentValues cv = new ContentValues();
		// The numbers come in a `Set`, so a number shared by two staff gets only one SMS and one
		// sent-box row.
		for (String pno : phone) {
			msg.sendTextMessage(pno, null, contentEt.getText().toString().trim(), sendPI, deliverPI);
			// create SMS in sending box
			cv.put("date", System.currentTimeMillis());
			cv.put("body", contentEt.getText().toString().trim());
			cv.put("read", 0);
			cv.put("type", 2);
			cv.put("address", pno);
			// Writes a copy into the system SMS provider. Type 2 is the sent folder and read 0
			// marks it unread.
			getContentResolver().insert(SMS_URI, cv);
		}
	}

	// ////////短信发送以及短信状态的广播

	private AutoSendMessageBroadcastReceiver mReceiver01, mReceiver02;
	public static final Uri SMS_URI = Uri.parse("content://sms/");

	// responsible for the sending status
	class SMSSendResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs success only for `RESULT_OK`. Any other result code counts as a failure.
			String phoneNum = intent.getStringExtra(KEY_PHONENUM);
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				System.out.println("Send Message to " + phoneNum + " success!");
				break;
			default:
				System.err.println("Send Message to " + phoneNum + " fail!");
				break;
			}
		}
	}

	/**
	 * New receivers are registered on each resume for the sent and delivered actions. This pairs
	 * with `onPause`, which unregisters exactly these two instances.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mFilter01 = new IntentFilter(SENT_SMS_ACTION);
		mReceiver01 = new AutoSendMessageBroadcastReceiver(this);
		registerReceiver(mReceiver01, mFilter01);
		IntentFilter mFilter011 = new IntentFilter(DELIVERED_SMS_ACTION);
		mReceiver02 = new AutoSendMessageBroadcastReceiver(this);
		registerReceiver(mReceiver02, mFilter011);
	}

	/**
	 * Unregistering before `super.onPause()` keeps the registration inside the visible lifecycle
	 * window, so no receiver leaks when the activity goes to the background.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver01);
		unregisterReceiver(mReceiver02);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:// 退出
			// Leaves the screen with result code 200, carrying the current list and both drafts so
			// the caller can restore them.
			Intent intent = new Intent();
			intent.putExtra("communication_messenger_list", arr);
			intent.putExtra("staff_communication_title", titleEt.getText().toString());
			intent.putExtra("staff_communication_content", contentEt.getText().toString());
			setResult(200, intent);
			finish();
			break;
		// Builds the same result as the return button. The caller decides how to let the user add
		// more staff and reopen this screen.
		case R.id.ll_add_staff:// 添加员工
			Intent add = new Intent();
			add.putExtra("communication_messenger_list", arr);
			add.putExtra("staff_communication_title", titleEt.getText().toString());
			add.putExtra("staff_communication_content", contentEt.getText().toString());
			setResult(200, add);
			finish();
			break;
		// Empties the list in place. The existing adapter still holds `arr`, so
		// `notifyDataSetChanged` is enough to refresh the grid.
		case R.id.tv_clear:// 清除
			arr.clear();
			mAdapter.notifyDataSetChanged();
			initNum();
			break;
		case R.id.btn_send: // 发送
			// Title and content are checked first for every mode, then the mode-specific checks
			// run in order; the first failing check shows its toast and stops the send.
			if (validate()) {
				switch (sendType) {
				case 1: // 即时信息
					if (validateList()) {
						if (validateUUID())
							sendInstantMessage(arr, 1, 0);
					}
					break;
				case 2: // 短信
					if (validateList()) {
						if (validatePhoneNumber()) {
							// The fixed prefix before the count is seven characters long, so the
							// orange span runs from index 7 over the count's digits. With 12
							// recipients, "12" has length 2 and the span covers 7 to 9.
							String str = "本信息包含短信" + arr.size() + "条, 产生的费用由运营商收取.";
							SpannableStringBuilder style = new SpannableStringBuilder(str);
							String length = String.valueOf(arr.size());
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 7, length.length() + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							smsDialog = ViewCreater.createPromptDialog(this, "提示", style, "取消", "确定", new SmsMessageClick(arr));
						}
					}
					break;
				case 3: // 混合发送
					// Hybrid mode only asks the server about the recipients here; the actual send
					// is decided in `mHandler` case 310.
					if (validateList()) {
						requestIsOnline();
					}
					break;
				}
			}
			break;
		}
	}

	/*************************** 参数检查 *********************************/

	// 即时消息输入参数检查
	protected boolean validate() {

		boolean isOK = false;

		if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
			UIUtils.showToast(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
			UIUtils.showToast(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT);
		} else {
			isOK = true;
		}
		return isOK;
	}

	// 检查手机卡的状态
	protected boolean validatePhoneStatus() {

		// Only a ready SIM, or a state this switch does not list, returns true. An absent SIM also
		// shows a toast, while locked, PUK, PIN and unknown states fail silently.
		boolean isOK = false;

		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		LogUtil.i(TAG, "SIM卡状态:" + simState);
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			isOK = false;
			UIUtils.showToast(getApplicationContext(), "请插入SIM卡", Toast.LENGTH_SHORT);
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			isOK = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			isOK = true;
			break;
		default:
			isOK = true;
			break;
		}

		return isOK;
	}

	// 即时短信输入参数检查
	protected boolean validatePhoneNumber() {

		boolean isOK = false;

		// Stops at the first staff without a phone number and names that person. The order of
		// `arr` decides who is reported.
		for (int i = 0; i < arr.size(); i++) {
			if (TextUtils.isEmpty(arr.get(i).getPhoneNumber())) {
				UIUtils.showToast(getApplicationContext(), "姓名是:" + arr.get(i).getRealName() + "的员工没有数据号码, 无法发送消息", Toast.LENGTH_SHORT);
				return isOK;
			}
		}

		isOK = true;

		return isOK;
	}

	// 发送人列表的检查
	protected boolean validateList() {

		boolean isOK = false;

		if (arr.size() == 0) {
			UIUtils.showToast(getApplicationContext(), "请添加发送人", Toast.LENGTH_SHORT);
		} else {
			isOK = true;
		}

		return isOK;
	}

	// UUID的检查
	protected boolean validateUUID() {

		boolean isOK = false;

		// Every recipient needs a UUID for instant messaging. The first one missing it is reported
		// and the send is blocked.
		for (int i = 0; i < arr.size(); i++) {
			if (TextUtils.isEmpty(arr.get(i).getUuid())) {
				UIUtils.showToast(getApplicationContext(), "姓名是:" + arr.get(i).getRealName() + "的员工没有APP账号, 无法发送消息", Toast.LENGTH_SHORT);
				return isOK;
			}
		}

		isOK = true;

		return isOK;
	}

	/**
	 * Collects the distinct non-empty UUIDs into a local set.
	 */
	protected void getUuids() {
		Set<String> uuids = new HashSet<String>();
		for (int i = 0; i < arr.size(); i++) {
			if (!TextUtils.isEmpty(arr.get(i).getUuid()))
				uuids.add(arr.get(i).getUuid());
		}

	}

	/**********************************************
	 * 
	 * 发送即时消息
	 * 
	 *********************************************/
	public void sendInstantMessage(ArrayList<StaffEntity> entity, int type, int smsCount) {

		// Sender identity comes from the courier info stored in `SpUtil`. Recipient UUIDs and
		// names are built from `entity` by `commonBiz.obToString`.
		User user = SpUtil.getCourierInfo(con);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("fromUuid", user.im.node);
		hs.put("name", user.realName);
		hs.put("deptId", String.valueOf(user.company.deptId));
		hs.put("toUuid", biz.obToString(entity, 2));
		hs.put("toName", biz.obToString(entity, 3));
		hs.put("title", titleEt.getText().toString());
		hs.put("message", contentEt.getText().toString());
		hs.put("smsCount", String.valueOf(smsCount));
		hs.put("sendType", String.valueOf(type));

		CommunicationBiz.sendNewsRequest(hs, mHandler);

		// The loading dialog opens after the request is queued; `mHandler` dismisses it when any
		// reply arrives.
		requestDialog.show();

	}

	/**********************************************
	 * 
	 * 检查是否在线
	 * 
	 *********************************************/
	protected void requestIsOnline() {

		// Sends every recipient's UUIDs in one `uuids` parameter. The reply arrives in `mHandler`
		// as code 310 or 311.
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("uuids", biz.obToString(arr, 2));

		CommunicationBiz.requestOnline(hs, mHandler);
	}

	/**
	 * Maps server-returned UUIDs back to phone numbers. For example, "a,b" yields the non-empty
	 * phone numbers of the staff whose UUID is a or b, duplicates collapsed by the set.
	 */
	protected Set<String> filterSmsAccountById(String ids) {
		Set<String> phones = new HashSet<String>();
		if (!TextUtils.isEmpty(ids)) {
			try {
				// A single id without a comma is matched directly; a comma-separated list is split
				// and each part matched against every staff.
				if (!ids.contains(",")) {
					for (int j = 0; j < arr.size(); j++) {
						if (ids.equals(arr.get(j).getUuid())) {
							if (!TextUtils.isEmpty(arr.get(j).getPhoneNumber()))
								phones.add(arr.get(j).getPhoneNumber());
						}
					}
				} else {
					String[] idArray = ids.split(",");
					for (int i = 0; i < idArray.length; i++) {
						for (int j = 0; j < arr.size(); j++) {
							if (idArray[i].equals(arr.get(j).getUuid())) {
								if (!TextUtils.isEmpty(arr.get(j).getPhoneNumber()))
									phones.add(arr.get(j).getPhoneNumber());
							}
						}
					}
				}
			} catch (Exception e) {

			}

		}
		return phones;
	}

	/**
	 * Returns the complement of the id list: staff whose UUID is not among `ids`. With ids "a" and
	 * staff a, b, c, the result is b and c.
	 */
	protected ArrayList<StaffEntity> filterInstantAccount(String ids) {
		ArrayList<StaffEntity> phones = new ArrayList<StaffEntity>();
		// An empty or null id string yields null, and case 310 then sends nothing.
		if (TextUtils.isEmpty(ids)) {
			phones = null;
		} else {
			try {
				if (!ids.contains(",")) {
					for (int j = 0; j < arr.size(); j++) {
						if (!ids.equals(arr.get(j).getUuid())) {
							phones.add(arr.get(j));
						}
					}
				} else {
					List<String> idList = Arrays.asList(ids.split(","));
					for (int j = 0; j < arr.size(); j++) {
						if (!idList.contains(arr.get(j).getUuid())) {
							phones.add(arr.get(j));
						}
					}
				}
			} catch (Exception e) {

			}

		}

		return phones;
	}

	/*** 混合消息 */
	protected void sendHybirdMessage(ArrayList<StaffEntity> staffs) {

		// Builds the same payload as `sendInstantMessage` but without `sendType`, and does not
		// show the loading dialog.
		User user = SpUtil.getCourierInfo(con);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("fromUuid", user.im.node);
		hs.put("name", user.realName);
		hs.put("deptId", String.valueOf(user.company.deptId));
		hs.put("toUuid", biz.obToString(staffs, 2));
		hs.put("toName", biz.obToString(staffs, 3));
		hs.put("title", titleEt.getText().toString());
		hs.put("message", contentEt.getText().toString());
		hs.put("smsCount", contentEt.getText().toString());
		CommunicationBiz.sendNewsRequest(hs, mHandler);

	}

	protected void sendSmsMessage(ArrayList<StaffEntity> staffs) {

		// Skips staff without a number and collapses duplicate numbers before handing the set to
		// `sendSMS`.
		if (staffs != null) {
			Set<String> phoneList = new HashSet<String>();
			for (int i = 0; i < staffs.size(); i++) {
				if (!TextUtils.isEmpty(staffs.get(i).getPhoneNumber()))
					phoneList.add(staffs.get(i).getPhoneNumber());
			}
			sendSMS(phoneList);
		}
	}

	// 处理消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 隐藏ProgressDialog
			if (requestDialog != null && requestDialog.isShowing()) {
				requestDialog.dismiss();
			}
			// 200 means success and moves to the success screen; 0, 311 and 1000 only show a
			// toast, so the user stays on the page with the draft intact.
			switch (msg.what) {
			case 200:
				Intent intent = new Intent(con, CommunicationSuccessActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
				break;
			case 0:
				Toast.makeText(con, "消息发送失败", 1000).show();
				break;
			case 310: // 成功
				// The reply body is a UUID string, comma-separated when there are several. From it
				// come the SMS phone set and the instant-message recipients.
				String smsIds = (String) msg.obj;
				Set<String> phones = filterSmsAccountById(smsIds);
				ArrayList<StaffEntity> staffs = filterInstantAccount(smsIds);

				LogUtil.i(TAG, phones.toString());

				// With SMS numbers present, the user must confirm before the hybrid send. Without
				// any, the remaining staff get a plain instant message. The count shown in the
				// dialog is `arr.size()`, the full list.
				if (staffs != null) {
					if (phones.size() != 0) {
						String str = "本信息包含短信" + arr.size() + "条, 产生的费用由运营商收取.";
						SpannableStringBuilder style = new SpannableStringBuilder(str);
						String length = String.valueOf(arr.size());
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 7, length.length() + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						hybirdDialog = ViewCreater.createPromptDialog(CommunicationContentActivity.this, "提示", style, "取消", "确定", new HybirdMessageClick(staffs, phones));
					} else
						sendInstantMessage(staffs, 1, 0);
				}

				break;
			case 311:// 错误
				UIUtils.showToast(getApplicationContext(), "消息数据校验失败", Toast.LENGTH_SHORT);
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;
			}
		}
	};

	/**
	 * Holds the split recipient lists from case 310 until the user answers the confirmation
	 * dialog.
	 */
	class HybirdMessageClick implements View.OnClickListener {

		ArrayList<StaffEntity> staffs;
		Set<String> phones;

		public HybirdMessageClick(ArrayList<StaffEntity> staffs, Set<String> phones) {
			super();
			this.staffs = staffs;
			this.phones = phones;

		}

		public void onClick(View v) {

			// The dialog closes on either button. Only the confirm button continues with a send.
			hybirdDialog.cancel();

			switch (v.getId()) {
			case R.id.right_button:
				// Records the hybrid send with type 3 and the SMS count, then texts the phone set
				// directly from the device.
				sendInstantMessage(staffs, 3, phones.size());
				sendSMS(phones);
				break;
			}

		}
	}

	/**
	 * Holds the recipient list until the SMS confirmation dialog is answered. Confirming sends the
	 * SMS; cancelling only closes the dialog.
	 */
	class SmsMessageClick implements View.OnClickListener {

		ArrayList<StaffEntity> staffs;

		public SmsMessageClick(ArrayList<StaffEntity> staffs) {
			super();
			this.staffs = staffs;

		}

		public void onClick(View v) {

			smsDialog.cancel();

			switch (v.getId()) {
			case R.id.right_button:
				sendSmsMessage(staffs);
				break;
			}

		}
	}

	@Override
	public void setChangeList() {
		// Callback path with the same outcome as handler code 200: open the success screen with
		// type 2 and close this one.
		Intent intent = new Intent(con, CommunicationSuccessActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Before removal, the tapped staff's `isSelect` column is reset to 0 in the local
		// database, keyed by courier id.
		StaffEntity entity = arr.get(position);
		if (entity != null) {
			dao.updateStaff(db, String.valueOf(entity.getCourierId()), 0, "isSelect");
		}
		// Removing by position shifts the later items down. The shared adapter then redraws and
		// the count is recomputed.
		arr.remove(position);
		mAdapter.notifyDataSetChanged();
		initNum();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio button to `sendType`. Any unrecognised id falls back to instant
		// messaging (1).
		switch (checkedId) {
		case R.id.staff_radio_im:
			sendType = 1;
			break;
		case R.id.staff_radio_sms:
			sendType = 2;
			break;
		case R.id.staff_radio_hybird:
			sendType = 3;
			break;
		default:
			sendType = 1;
			break;
		}
	}

}
