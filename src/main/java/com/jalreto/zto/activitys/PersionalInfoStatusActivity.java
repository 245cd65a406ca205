/*
 * Shows and edits a courier's work status and working weekdays. initview inflates the layout and
 * finds the views. initData reads the cached courier and work status through SpUtil and decodes
 * the stored workday digits into one value per weekday. onClick toggles those values and the work
 * switch. The confirm button sends the chosen days with the stored status through
 * PersionalCenterBiz, and handler reports the result. The work switch is saved locally at once;
 * the server only learns of it on confirm.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.WorkDaysEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 快递员个人中心--我的状态界面
 */
public class PersionalInfoStatusActivity extends BaseKtActivity<Entity> {
	private ImageView workImgv;// 工作状态图标
	private Button sureBtn;// 确认按钮
	private Context con;// 上下文

	private User user;
	/**
	 * true 当前工作状态为工作中，默认
	 */
	private boolean isWork = true;

	// 工作日期选择
	private Button monBtn;// 周一按钮
	private Button tueBtn;// 周二按钮
	private Button wenBtn;// 周三按钮
	private Button thuBtn;// 周四按钮
	private Button firBtn;// 周五按钮
	private Button satBtn;// 周六按钮
	private Button sunBtn;// 周日按钮
	/**
	 * Seven slots, one per weekday: slot i holds i+1 if that day is in the stored workday string,
	 * otherwise 0. Only initData fills it.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();
	/**
	 * Each day field is either 0 (not working) or that day's number, Monday 1 through Sunday 7.
	 */
	private WorkDaysEntity workDaysEntity;
	/**
	 * The string last sent on confirm; handler copies it into user.workday on success.
	 */
	private String workDays;

	// 当前dialog
	private Dialog dialog;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_info_status, null);
		baseViewLL.addView(view);

		initLeftView();
		initTitleView(1, R.string.title_psrsonal_info_my_status);
		con = this;

		workImgv = (ImageView) findViewById(R.id.imgv_work_status);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		// 周日期
		monBtn = (Button) findViewById(R.id.button_mon);
		tueBtn = (Button) findViewById(R.id.button_tue);
		wenBtn = (Button) findViewById(R.id.button_wen);
		thuBtn = (Button) findViewById(R.id.button_thu);
		firBtn = (Button) findViewById(R.id.button_fir);
		satBtn = (Button) findViewById(R.id.button_sat);
		sunBtn = (Button) findViewById(R.id.button_sun);
	}

	@Override
	public void initData() {

		user = SpUtil.getCourierInfo(con);
		isWork = SpUtil.getWorkStatus(con);
		workDaysEntity = new WorkDaysEntity();
		if (isWork) {
			workImgv.setBackgroundResource(R.drawable.switch_on);
		} else {
			workImgv.setBackgroundResource(R.drawable.switch_off);
		}
		if (user.workday != null) {
			String s = user.workday;
			char[] temp = s.toCharArray();
			boolean isExit;
			// For each day number 1 to 7, the whole string is scanned, so digit order and repeats
			// don't matter. Example: "153" gives list [1,0,3,0,5,0,0]. Each character is parsed as
			// a single digit, so every character must be 0–9 or parseInt throws.
			for (int i = 0; i < 7; i++) {
				isExit = false;
				for (int j = 0; j < temp.length; j++) {
					if (i + 1 == Integer.parseInt(temp[j] + "")) {
						isExit = true;
						break;
					}
				}
				if (isExit) {
					list.add(i + 1);
				} else {
					list.add(0);
				}
			}
			workDaysEntity.isMon = list.get(0);
			workDaysEntity.isTue = list.get(1);
			workDaysEntity.isWen = list.get(2);
			workDaysEntity.isThu = list.get(3);
			workDaysEntity.isFir = list.get(4);
			workDaysEntity.isSat = list.get(5);
			workDaysEntity.isSun = list.get(6);
			dayShow(0, monBtn);
			dayShow(1, tueBtn);
			dayShow(2, wenBtn);
			dayShow(3, thuBtn);
			dayShow(4, firBtn);
			dayShow(5, satBtn);
			dayShow(6, sunBtn);
		} else {
			// With no workday, list stays empty and dayShow is never called, so the day buttons
			// keep their layout state.
			showToast(" workday 为空");
		}
	}

	/**
	 * Selects the button only when its slot holds its own day number; index i must be 0–6 and list
	 * must already be filled.
	 */
	public void dayShow(int i, Button btn) {
		if (list.get(i) == (i + 1)) {
			btn.setSelected(true);
		} else
			btn.setSelected(false);
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		workImgv.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		// 工作日选择
		monBtn.setOnClickListener(this);
		tueBtn.setOnClickListener(this);
		wenBtn.setOnClickListener(this);
		thuBtn.setOnClickListener(this);
		firBtn.setOnClickListener(this);
		satBtn.setOnClickListener(this);
		sunBtn.setOnClickListener(this);
	}

	/**
	 * 设置工作状态
	 */
	public void setWorkStatus(String days) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", user.courierId);
		// 获取工作状态
		isWork = SpUtil.getWorkStatus(con);
		if (isWork) {
			hs.put("status", "work");
		} else {
			hs.put("status", "rest");
		}
		hs.put("workday", days);
		PersionalCenterBiz.setWorkStatus(con, hs, handler);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		// 确认按钮
		case R.id.btn_sure:
			// 设置工作状态
			workDays = workDaysEntity.isMon + "" + workDaysEntity.isTue + ""
					+ workDaysEntity.isWen + "" + workDaysEntity.isThu + ""
					+ workDaysEntity.isFir + "" + workDaysEntity.isSat + ""
					+ workDaysEntity.isSun;
			workDays = workDays.replaceAll("0", "");
			setWorkStatus(workDays);

			break;
		// 休假图标
		case R.id.imgv_work_status:
			// Turning rest on needs confirmation in a dialog; turning work back on applies at
			// once.
			isWork = SpUtil.getWorkStatus(con);
			if (isWork) {
				String leftBtn = getResources().getString(
						R.string.button_cancle);
				String rightBtn = getResources().getString(R.string.button_sure);
				String title = getResources().getString(R.string.title_prompt);
				dialog = ViewCreater.createWorkConfirmDialog(con, title,
						"休息中则无法接收取件信息", leftBtn, rightBtn, itemsOnClick);
			} else {
				workImgv.setBackgroundResource(R.drawable.switch_on);
				// 将工作状态改为"工作中"
				SpUtil.setWorkStatus(con, true);
			}
			break;
		// 周日期选择
		case R.id.button_mon:// 周一
			// Selecting stores the day's own number, not 1, so confirm can strip zeros and keep
			// the right digit. The other six day cases follow the same pattern.
			if (workDaysEntity.isMon == 0) {
				workDaysEntity.isMon = 1;
				monBtn.setSelected(true);
			} else {
				workDaysEntity.isMon = 0;
				monBtn.setSelected(false);
			}
			break;
		case R.id.button_tue:// 周二
			if (workDaysEntity.isTue == 0) {
				workDaysEntity.isTue = 2;
				tueBtn.setSelected(true);
			} else {
				workDaysEntity.isTue = 0;
				tueBtn.setSelected(false);
			}
			break;
		case R.id.button_wen:// 周三
			if (workDaysEntity.isWen == 0) {
				workDaysEntity.isWen = 3;
				wenBtn.setSelected(true);
			} else {
				workDaysEntity.isWen = 0;
				wenBtn.setSelected(false);
			}
			break;
		case R.id.button_thu:// 周四
			if (workDaysEntity.isThu == 0) {
				workDaysEntity.isThu = 4;
				thuBtn.setSelected(true);
			} else {
				workDaysEntity.isThu = 0;
				thuBtn.setSelected(false);
			}
			break;
		case R.id.button_fir:// 周五
			if (workDaysEntity.isFir == 0) {
				workDaysEntity.isFir = 5;
				firBtn.setSelected(true);
			} else {
				workDaysEntity.isFir = 0;
				firBtn.setSelected(false);
			}
			break;
		case R.id.button_sat:// 周六
			if (workDaysEntity.isSat == 0) {
				workDaysEntity.isSat = 6;
				satBtn.setSelected(true);
			} else {
				workDaysEntity.isSat = 0;
				satBtn.setSelected(false);
			}
			break;
		case R.id.button_sun:// 周日
			if (workDaysEntity.isSun == 0) {
				workDaysEntity.isSun = 7;
				sunBtn.setSelected(true);
			} else {
				workDaysEntity.isSun = 0;
				sunBtn.setSelected(false);
			}
			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The dialog closes for either button; only right_button switches to rest, so the
			// other leaves the courier working.
			dialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				// 将工作状态改为休息
				SpUtil.setWorkStatus(con, false);
				workImgv.setBackgroundResource(R.drawable.switch_off);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {

		// Codes handled: 200 success, 0 failure, 1000 network error. Any other code only hides the
		// loading view.
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:
				showToast("成功");
				// Saving the cached user means the next initData shows the days just submitted.
				user.workday=workDays;
				SpUtil.saveCourierInfo(con, user);
				break;
			case 0:
				showToast("失败");
				break;
			case 1000:
				showToast("网络不给力");
				break;
			}

		}

	};

}
