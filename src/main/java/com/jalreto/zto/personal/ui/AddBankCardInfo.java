/*
 * Runs the SMS check before a user adds a payout account or a withdrawal password. It shows the
 * masked phone number, asks PsdBiz.getCode to send a code (captchaType 5) with the chosen dialing
 * prefix as itdc, and checks the typed code with PsdBiz.verificationCode. Replies go to the
 * handler: 66 starts a resend countdown, 67 reports a send failure, 111 closes this screen and
 * opens the one chosen by the "type" extra, 112 carries an error code, and 1000 a network failure.
 * The prefix is picked from a ListDialog, and requestDialog stays up from the code request until
 * the next reply.
 */
package com.jalreto.zto.personal.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.Country;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.util.CodeTimeCount;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ListDialog;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

/**
 * 短信验证通过后跳转到添加银行卡、支付宝账号或提现密码的页面
 */
public class AddBankCardInfo extends BaseKtActivity<Entity> implements AdapterView.OnItemClickListener {

	
	/**
	 * These values are compared with the "type" extra in the handler's 111 branch.
	 */
	public static final int INTENT_TO_ADD_BANK = 0;
	
	public static final int INTENT_TO_ADD_ALIPAY = 1;
	
	public static final int INTENT_TO_ADD_WECAT = 2;
	
	public static final int INTENT_TO_ADD_PSD = 3;
	
	private TextView getCodeTv;
	
	private Button nextBtn;
	
	private EditText codeEt;
	
	private Dialog requestDialog;
	
	private CodeTimeCount timeCount;
	
	
	private Intent intent;

	private String code;
	
	private String phoneNumber;
	
	private int type;
	
	private TextView showMessageTv;

	private User user;
	private TextView tv_country;
	/**
	 * These exact strings are sent as itdc; onItemClick switches between them.
	 */
	private  final  String  CHINA_INLAND = "+86";
	private  final  String  CHINA_HONGKONG = "+0852";
	private  String mCountryCode = "+86";
	private ListDialog mListDialog;
	private Country mCountry;
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_add_bank_info, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_add_bank_info);
		nextBtn = (Button) findViewById(R.id.btn_next);
		
		getCodeTv = (TextView) findViewById(R.id.tv_getcode);
		
		codeEt = (EditText) findViewById(R.id.et_code);
		
		tv_country = (TextView) findViewById(R.id.add_back_country_code);
		
		showMessageTv = (TextView) findViewById(R.id.tv_show_message);
		
		user = SpUtil.getCourierInfo(context);
		phoneNumber = user.userPhoneNo;
		String showNumber = UIUtils.hidePhoneNumber(phoneNumber);
		showMessageTv.setText("向手机"+showNumber+"发送验证码");
		  requestDialog = ViewCreater.createLoadingDialog(this, "正在请求数据，请稍候...");
	}
	@Override
	public void initData() {
		 // Defaults to -1 when the extra is absent, which matches no case, so a verified code then
		 // only closes this screen.
		 type = getIntent().getIntExtra("type", -1);
		  timeCount = new CodeTimeCount();
		//默认
		tv_country.setText("+86");
		if (1 == user.type){
			try {
				// For user type 1 the prefix is built from the stored country code, e.g. "86"
				// gives "+86" and "852" gives "+0852"; any exception, such as a missing area,
				// falls back to +86.
				if (user.area.countryCode.equals("86")){
					mCountryCode = "+"+user.area.countryCode;
				}else {
					mCountryCode = "+0"+user.area.countryCode;
				}
			} catch (Exception e) {
				mCountryCode = CHINA_INLAND;
			}
		}
		// Whatever the branch above set, the prefix starts as +86, matching the text on
		// tv_country; only onItemClick changes it after this.
		mCountryCode = CHINA_INLAND;
	}

	@Override
	protected void onDestroy() {
		// timeCount is created in initData, so this relies on initData having run before the
		// screen is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void initListener() {
		nextBtn.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
		tv_country.setOnClickListener(this);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	
	
	
	  private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				hideLoading();
			    // Dismissed on every reply, which ends the loading dialog shown when a code is
			    // requested.
			    if (requestDialog!=null && requestDialog.isShowing()){
			    	requestDialog.dismiss();
			    }
					switch (msg.what) {
					case 66:
						// The listener is attached after startTime; ticks are shown in whole
						// seconds by integer division, e.g. 59800 ms shows "59".
						timeCount.startTime();
						getCodeTv.setEnabled(false);
						timeCount.setOnFinishListener(new CodeTimeCount.OnFinishListener(){
							@Override
							public void isFinish() {
								getCodeTv.setText("发送验证码");
								getCodeTv.setEnabled(true);
								
							}
                             @Override
							public void onTimeTick(Long millisUntilFinished) {
								String time = String.valueOf(millisUntilFinished/1000);
								getCodeTv.setText(time+"秒后重发");
							}
						});
						Toast.makeText(AddBankCardInfo.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
						break;
					case 67:
						Toast.makeText(AddBankCardInfo.this, "发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
						break;
					case 111:
						// This screen finishes before the next one opens, so going back from the
						// next screen skips the code check.
						finish();
						switch (type) {
						case INTENT_TO_ADD_BANK:
							intent = new Intent(context, AddBankCard.class);
							startActivity(intent);
							break;
						case INTENT_TO_ADD_ALIPAY:
						
								intent = new Intent(context, AddAlipayAccountNum.class);
								startActivity(intent);
							
							break;
						case INTENT_TO_ADD_PSD:
							Intent intent  = new Intent(context,WithdrawPsdActivity.class);
							startActivity(intent);
							break;
						}
						break;
					case 112:
						// msg.obj must hold an Integer; 100006 shows a wrong-code toast, 100107 an
						// expired-code toast, and any other code shows nothing.
						int code = (Integer) msg.obj;
						if(code == 100006){
							Toast.makeText(AddBankCardInfo.this, "验证码错误", Toast.LENGTH_SHORT).show();
							
						}else if(code == 100107){
							Toast.makeText(AddBankCardInfo.this, "验证码已失效，请重试", Toast.LENGTH_SHORT).show();
						}
						
						break;
					case 1000:
						Toast.makeText(AddBankCardInfo.this, "网络不给力", Toast.LENGTH_SHORT).show();
						break;

					}
			};
		};

		
		
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
			// This close button belongs to the country dialog, which routes its clicks here
			// through setDeleteViewListener in showCountryDialog.
			case R.id.dialog_list_dismiss:
				mListDialog.dismiss();
				break;
			case R.id.add_back_country_code:
				showCountryDialog();
				break;
			case R.id.tv_getcode:
				if (requestDialog!=null){
				requestDialog.show();
				}
				HashMap<String, String> hs = new HashMap<String, String>();
				hs.put("itdc",mCountryCode);
				hs.put("phoneNumber", phoneNumber);
				// Verification below sends the same captchaType "5" and prefix, so the code is
				// checked against the same request.
				hs.put("captchaType", "5");
				PsdBiz.getCode(hs, handler);
				
				break;
			case R.id.btn_next:
				
				HashMap<String, String> hs1 = new HashMap<String, String>();
				code = codeEt.getText().toString();
				hs1.put("itdc",mCountryCode);
				hs1.put("phoneNumber", phoneNumber);
				hs1.put("captcha", code);
				hs1.put("captchaType", "5");
				PsdBiz.verificationCode(hs1, handler);
				break;
			}
		}
		
		/**
		 * The dialog is created once and reused, but its adapter is rebuilt from
		 * R.array.register_country each time it opens.
		 */
		protected void showCountryDialog(){
			if (mListDialog==null){
				mListDialog = new ListDialog(this);
			}
			mListDialog.setTitle(getString(R.string.address_country));
			mListDialog.setDeleteViewListener(this);
			mListDialog.getListView().setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_language_item, R.id.language_dialog_item_text, getResources().getStringArray(R.array.register_country)));
			mListDialog.getListView().setOnItemClickListener(this);
			mListDialog.show();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mListDialog.dismiss();
			// Position 0 picks +86 and 1 picks +0852; any other position falls back to +86,
			// keeping the label and mCountryCode in step.
			switch (position){
				case 0:
					tv_country.setText("+86");
					mCountryCode = CHINA_INLAND;
					break;
				case 1:
					tv_country.setText("+0852");
					mCountryCode = CHINA_HONGKONG;
					break;
				default:
					tv_country.setText("+86");
					mCountryCode = CHINA_INLAND;
					break;
			}
		}
	
}
