/*
 * Withdraws money from the courier's balance to a collection account. initData reads the available
 * balance and the account JSON from the launching Intent. With an account, setInfo shows it and
 * fetches its limit, fee and arrival days; without one, AccountNumWithdraw is opened for a result.
 * The amount watcher enables confirm only when the input parses and does not exceed the balance.
 * Confirm opens a dialog whose callback sends the amount, account id and the MD5 of the password
 * through AccountBiz, and all replies arrive on handler keyed by what: 328 info, 330 success, 331
 * error code, 1000 network failure.
 */
package com.jalreto.zto.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.WithdrawAccountEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.dto.profile.WithdrawCashInfoDto;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.BizUtils;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.util.encryption.MD5;
import com.jalreto.zto.view.ViewCreater;

import java.text.DecimalFormat;
import java.util.HashMap;

public class WithdrawCashActivity extends BaseKtActivity<Entity> {
	private final String TAG = WithdrawCashActivity.class.getSimpleName();
	private RelativeLayout cashAccountRl;
	private TextView accountTv, typeTv, availableMoneyTv, notifyTv;
	private ImageView typeIv;
	private Button confirmBtn;
	private EditText moneyEt;
	private SetPsdEditText etController;
	/**
	 * Balance passed in the launching Intent; the amount watcher compares every parsed input
	 * against it.
	 */
	private double availableMoney;
	/**
	 * Always two decimals, so 12.5 is shown as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Account id sent with a withdrawal until setInfo replaces it with the selected account's id.
	 */
	private String collectAccountId = "1";
	private TextView mLimitTv;// 剩余限额
	private TextView mCostTv;// 服务费用
	private TextView mDaysTv;// 到账天数
	
	/**
	 * Positional format: %1$s receives the limit already formatted by df, and %2$d receives the
	 * remaining count for today.
	 */
	private String limitText = "每笔限额%1$s元，本日还可以转出%2$d次";

	private String costText = "服务费=%1$s";

	/**
	 * 发送广播
	 */
	public void sendMessageForReflish() {
		// Broadcast for the account refresh action, sent with the extra reflish=1, so the balance
		// elsewhere can be refreshed after a successful withdrawal.
		Intent mIntent = new Intent("broadcast.account.refresh_list.action");
		mIntent.putExtra("reflish", 1);
		sendBroadcast(mIntent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Hidden for every reply, so the loading started in requestCash never stays visible
			// after success, error or network failure.
			hideLoading();
			switch (msg.what) {
			case 328:
				WithdrawCashInfoDto infoDto=(WithdrawCashInfoDto) msg.obj;
				LogUtil.i(TAG, "获取提现信息" + infoDto.toString());
				// For example, a limit of 500 and times of 3 fill limitText with "500.00" and 3.
				mLimitTv.setText(String.format(limitText, df.format(infoDto.getLimit()), infoDto.getTimes()));
				mCostTv.setText(String.format(costText, infoDto.getCost()));
				mDaysTv.setText(infoDto.getDay());
				break;
			case 330:
				String accountStr = (String) msg.obj;
				// money stays 0 when the reply is not a number; it is only logged, so the flow
				// still reaches the success screen.
				double money = 0;
				try {
					money = Double.valueOf(accountStr);
				} catch (Exception e) {

				}
				// 发送广播刷新个人账户余额。
				sendMessageForReflish();
				LogUtil.i(TAG, "账户余额" + money);
				Intent intent=new Intent(context,CashSuccessActivity.class);
				startActivity(intent);
				finish();
				break;
			case 331:
				Toast toastError = null;
				// Known server codes get specific messages; any other code falls back to a generic
				// failure text, and the toast is centred.
				int code = (Integer) msg.obj;
				if (code == 600003) {
					toastError = Toast.makeText(WithdrawCashActivity.this, "提现账号不存在", Toast.LENGTH_SHORT);
				} else if (code == 700001) {
					toastError = Toast.makeText(WithdrawCashActivity.this, "支付密码错误", Toast.LENGTH_SHORT);
				} else if (code == 700002) {
					toastError = Toast.makeText(WithdrawCashActivity.this, "提现申请异常", Toast.LENGTH_SHORT);
				} else if (code == 100005) {
					toastError = Toast.makeText(WithdrawCashActivity.this, "参数非法", Toast.LENGTH_SHORT);
				} else {
					toastError = Toast.makeText(WithdrawCashActivity.this, "提现失败", Toast.LENGTH_SHORT);
				}
				toastError.setGravity(Gravity.CENTER, 0, 0);
				toastError.show();
				break;
			case 1000:
				Toast.makeText(WithdrawCashActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_withdraw_cash, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_withdraw_cash);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		cashAccountRl = (RelativeLayout) findViewById(R.id.rl_cash_account);
		notifyTv = (TextView) findViewById(R.id.tv_cash_notify);
		accountTv = (TextView) findViewById(R.id.tv_accout);
		typeTv = (TextView) findViewById(R.id.tv_type);
		typeIv = (ImageView) findViewById(R.id.iv_type);
		mLimitTv = (TextView) findViewById(R.id.withdraw_cash_limit);
		mCostTv = (TextView) findViewById(R.id.withdraw_cash_cost);
		mDaysTv = (TextView) findViewById(R.id.withdraw_limit_days);
		

		availableMoneyTv = (TextView) findViewById(R.id.tv_available_money);
		moneyEt = (EditText) findViewById(R.id.et_money);
		etController = new SetPsdEditText(context, moneyEt);
		etController.setPricePoint(20, 2);

		// Stays disabled until the watcher sees a valid amount no larger than the balance.
		confirmBtn.setEnabled(false);
	}

	@Override
	public void initData() {
		// Defaults to 0 when the extra is missing, which makes any positive amount exceed the
		// balance and keeps confirm disabled.
		availableMoney = getIntent().getDoubleExtra("result", 0);
		String result = getIntent().getStringExtra("body");
		WithdrawAccountEntity entity = (WithdrawAccountEntity) JsonParser.json2Object(result, new TypeToken<WithdrawAccountEntity>() {
		}.getType());
		MyUtils ui = new MyUtils();
		ui.setTextAndColor(context, R.string.account_tv_available_money, df.format(availableMoney), availableMoneyTv,
				getResources().getColor(R.color.orange));
		if (entity != null) {
			setInfo(entity);
		} else {
			// With no account parsed from "body", the user is sent to pick one with type 2; the
			// reply returns to onActivityResult under request code 100.
			Intent intent = new Intent();
			intent.setClass(context, AccountNumWithdraw.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void initListener() {
		confirmBtn.setOnClickListener(this);
		cashAccountRl.setOnClickListener(this);
		moneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With a balance of 100.00, "80" hides the notice and enables confirm, "150" shows
				// the notice and disables it, and "." throws NumberFormatException and disables
				// it.
				if (!TextUtils.isEmpty(s.toString())) {
					try {
						if (Double.valueOf(s.toString()) > availableMoney) {
							// 显示余额不足
							setViewShow(notifyTv);
							confirmBtn.setEnabled(false);
						} else {
							setViewHide(notifyTv);
							confirmBtn.setEnabled(true);
						}
					} catch (NumberFormatException e) {
						confirmBtn.setEnabled(false);
					}
				} else {
					confirmBtn.setEnabled(false);
				}
			}
		});
	}

	public void requestCash(Context context, String money, String accountId, String psd) {
		showLoading(2);
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		// The cached courier from SpUtil supplies courierUuid; the same lookup is used by
		// requestInformation.
		hs.put("courierUuid", user.im.node);
		hs.put("cashMoney", money);
		hs.put("accountId", accountId);
		// Only the MD5 digest of the entered password is put in the request map.
		hs.put("password", MD5.getMD5Str(psd));
		// The handler passed here receives the reply as message 330, 331 or 1000.
		AccountBiz.doWithdraw(hs, handler);
	}
	
	public void requestInformation(Context context,String accountId,String accountType){
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierUuid", user.im.node);
		hs.put("accountType", accountType);
		hs.put("accountId", accountId);
		// The reply comes back on handler as message 328 carrying a WithdrawCashInfoDto.
		AccountBiz.getWithdrawCashInformation(hs,handler);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_confirm:
			String money = moneyEt.getText().toString();
			if (TextUtils.isEmpty(money)) {
				showToastCenter("请输入金额");
			} else {
				// BizUtils.checkMoney gates the dialog; when it fails, the user is told the amount
				// must be above 0.
				if (BizUtils.checkMoney(money)) {
					// The dialog shows the amount reformatted to two decimals; the stored dialog
					// is what both callbacks below dismiss.
					dialog = ViewCreater.createCashConfirmDialog(context, "", df.format(Double.valueOf(money)),
							itemsOnClick);
					ViewCreater vc = new ViewCreater();
					vc.setDialogListen(new ViewCreater.StateOnclick() {

						@Override
						public void setTimeListener(int code, String time) {
							// The amount is read again from the field at callback time, the
							// callback's string goes in as the password argument, and the dialog
							// is then dismissed.
							requestCash(context, moneyEt.getText().toString(), collectAccountId, time);
							dialog.dismiss();
						}

						@Override
						public void setStateOnclick(int code) {
							dialog.dismiss();
						}
					});
				} else {
					showToastCenter("输入金额必须大于0");
				}

			}

			break;
		case R.id.rl_cash_account:
			intent = new Intent();
			intent.setClass(context, AccountNumWithdraw.class);
			// Type 1 when the user picks an account from this screen; initData uses type 2, and
			// both use request code 100.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 100);
			break;
		}
	}

	private Dialog dialog;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Shares the dialog field with the confirm branch; right_button here finishes and
			// opens CashSuccessActivity without sending a request.
			dialog.cancel();
			switch (v.getId()) {

			case R.id.right_button:
				finish();
				Intent intent = new Intent(context, CashSuccessActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};

	public void setInfo(WithdrawAccountEntity entity) {
		collectAccountId = String.valueOf(entity.getAccountId());
		String bankLogo = entity.getBankLogoImg();
		// An accountType of "0" is shown as Alipay; any other value takes the bank-card branch.
		if ("0".equals(entity.getAccountType())) {
			typeIv.setImageResource(R.drawable.ic_alipay_48);
			String accountNo = entity.getAccountNo();
			String showNo;
			// Account numbers containing @ are masked as an email address, and all others as a
			// phone number.
			if (accountNo.contains("@")) {
				showNo = UIUtils.hideEmail(accountNo);
			} else {
				showNo = UIUtils.hidePhoneNumber(accountNo);
			}
			typeTv.setText("支付宝账号");
			accountTv.setText(showNo);
		} else {
			typeTv.setText(entity.getBankName());
			String accountNo = entity.getAccountNo();
			accountNo = UIUtils.hideBankNumber(accountNo);
			String bankText;
			// A bankType of 1 gives the debit card label and anything else the credit card label;
			// the label is appended to the masked number.
			if (1 == entity.getBankType()) {
				bankText = "储蓄卡";
			} else {
				bankText = "信用卡";
			}
			accountNo = accountNo + bankText;
			accountTv.setText(accountNo);
			// Only http or https URLs are fetched through Volley's ImageLoader, which shows
			// ic_zto_head while loading and on error; anything else gets ic_zto_head directly.
			if (!TextUtils.isEmpty(bankLogo) && (bankLogo.startsWith("http://") || bankLogo.startsWith("https://")))
			{
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(typeIv,R.drawable.ic_zto_head,R.drawable.ic_zto_head);
				JalretoVolleyClient.getInstance(getApplicationContext()).getImageLoader().get(bankLogo,listener);  
			}
			else
			{
				typeIv.setImageResource(R.drawable.ic_zto_head);
			}
			
		}
		// Each call, from initData or from a picked account, refetches limit, fee and days for
		// that account.
		requestInformation(this,""+entity.getAccountId(),entity.getAccountType());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// -1 is Activity.RESULT_OK; the picker returns the chosen account as JSON in the
			// "result" extra.
			if (-1 == resultCode) {
				WithdrawAccountEntity entity = (WithdrawAccountEntity) JsonParser.json2Object(data.getStringExtra("result"),
						new TypeToken<WithdrawAccountEntity>() {
						}.getType());
				setInfo(entity);
			}
			// A result code of 101 from the picker closes this screen as well.
			if (101 == resultCode) {
				finish();
			}
			break;

		}
	}
}
