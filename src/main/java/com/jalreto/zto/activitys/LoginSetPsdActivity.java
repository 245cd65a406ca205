/*
 * Lets a user activating a courier account choose a password and an optional recommender, then
 * sends them to the server. initData parses the ActivationAccountEntity JSON from the intent and
 * fills the name, role and company labels. Both buttons run the same checks and call
 * setPsdRequest; the toMain flag set with that call decides, when handler gets the success code,
 * whether toNextStep logs in straight away or saves the entity and opens UserInfoActivity. The
 * recommender type comes from tapping one of two labels or from scanning a QR code whose JSON sets
 * phone and type together.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.barcode.CaptureActivity;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.dto.QRCodeDto;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.util.encryption.MD5;

import java.util.HashMap;

public class LoginSetPsdActivity extends BaseKtActivity<Entity> {

	private TextView mineTv;//姓名
	private TextView companyTv;//公司
	private TextView courierTv;//角色
	private EditText psdEt;
	private Button nextBtn;
	private Button infoBtn;
	private ImageView selectImgv;
	private static final String TAG = "LoginSetPsdActivity";
    private ImageView scanImage;
    //获取推荐人手机号
 	private EditText recommenderPhone;  
 	//服务器应用(推荐人)和用户应用(推荐人)
 	private TextView recommenderServer, recommenderUser; 
 	private SetPsdEditText psdFilter;
	
	private LoginBiz biz;
	private String psd;
	private ActivationAccountEntity activation;
	/**
	 * Handles replies from setPsdRequest and from biz.login.
	 */
	private Handler handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				hideLoading();
				showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b");
				
				break;
			case 161:
				// With toMain the loading view stays up, because toNextStep starts a login request
				// next.
				if (!toMain) {
					hideLoading();					
				}
				showToast("\u8bbe\u7f6e\u5bc6\u7801\u6210\u529f");
				toNextStep();
				break;
			case 162:
				hideLoading();
				showToast("\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25");
				break;
			case 55:
				hideLoading();
				// Finishes this screen, then hands the phone kept by toNextStep and the plain
				// typed password to loginSetStart.
				finish();
				biz.loginSetStart(phone, psdEt.getText().toString(), LoginSetPsdActivity.this, true);
				break;
			case 56:
				showToast("\u767b\u5f55\u5931\u8d25");
				hideLoading();
				String errorText = (String) msg.obj;
				Toast.makeText(LoginSetPsdActivity.this, errorText, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

    /**
     * Sent as an empty string when 0, otherwise as its number.
     */
    private int recommenderType = 0;  // 0无 1用户 2服务器
	
	private String phone;
	private boolean toLogin, toMain;
	public void toNextStep() {
		
		psd = psdEt.getText().toString();
		if (toMain) {
			phone = InfoCache.getInstance().getRegisterPhone();
			biz.login(phone, MD5.getMD5Str(psd), LoginSetPsdActivity.this, handler);
		} else {
			activation.setPsd(psd);
			// 临时保存申请快递员信息
			SpUtil.saveRegistration(this,activation);
			Intent intent = new Intent(this, UserInfoActivity.class);		
			startActivity(intent);
		}
	
	}
	
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.login_set_psd, null);
		baseViewLL.addView(view);

		initTitleView(1, R.string.title_set_psd);
			
		mineTv = (TextView) findViewById(R.id.tv_name);
		companyTv = (TextView) findViewById(R.id.tv_company);
		courierTv = (TextView) findViewById(R.id.tv_courier);
		psdEt = (EditText) findViewById(R.id.et_psd);
		nextBtn = (Button) findViewById(R.id.btn_next);
		infoBtn = (Button) findViewById(R.id.btn_info);
		selectImgv = (ImageView) findViewById(R.id.imgv_select);
		psdFilter = new SetPsdEditText(this, psdEt);
		// The password starts masked, and the listener below enables nextBtn only while
		// SetPsdEditText reports the text meets the checkEtForLength rule.
		selectImgv.setSelected(false);
		psdFilter.setPsdMode(0);
		psdFilter.checkEtForLength(0, 6);
		psdFilter.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {
			
			@Override
			public void isConform(boolean isConformy, int id) {
				if (isConformy) {
					nextBtn.setEnabled(true);
				} else {
					nextBtn.setEnabled(false);
				}
			}
		});
		
		scanImage = (ImageView) findViewById(R.id.iv_scan);
		recommenderPhone = (EditText) findViewById(R.id.et_recommender_phone);
		recommenderServer = (TextView) findViewById(R.id.tv_recommender_server);
		recommenderUser = (TextView) findViewById(R.id.tv_recommender_user);
	}
	@Override
	public void initData() {
		biz = new LoginBiz();
		// Needs the activationAccount extra; the labels are filled from the parsed entity at once.
		String fromIntent = getIntent().getStringExtra("activationAccount");
		activation = (ActivationAccountEntity) JsonParser.json2Object(fromIntent, new TypeToken<ActivationAccountEntity>(){}.getType());
		mineTv.setText(activation.getRealName());
		courierTv.setText(activation.getRoleName());
		companyTv.setText(activation.getCompanyName());
		
		
	}
	
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		selectImgv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		scanImage.setOnClickListener(this);
		recommenderServer.setOnClickListener(this);
		recommenderUser.setOnClickListener(this);
	}
	/**
	 * 调用设置密码接口
	 */
	public void setPsdRequest() {
		showLoading(2);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", "" + activation.getCourierId());
		hs.put("password", psdEt.getText().toString());
		// Type 0 is sent as an empty string and type 2 as "2"; the recommender phone is trimmed.
		hs.put("recommenderType", recommenderType == 0 ? "" : String.valueOf(recommenderType));
		hs.put("recommenderPhone", recommenderPhone.getText().toString().trim());
		MyNetWorkUtil.setPsdRequest(hs, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			psd = psdEt.getText().toString();
			// Three checks run in order: the password rule, a typed recommender phone needs a
			// chosen type, and a chosen type needs a phone. E.g. type 1 with an empty phone field
			// stops at the third.
			if (!MyUtils.checkPass(psd)) {
				Toast.makeText(this, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e\u516d\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();;
				return;
			}
			if(!TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType == 0){
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u63a8\u8350\u4eba\u4fe1\u606f", Toast.LENGTH_SHORT).show();;
				return;
			}
			
			if(TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType != 0 ){
				Toast.makeText(this, "\u8bf7\u586b\u5199\u63a8\u8350\u4eba\u53f7\u7801\u6216\u8005\u53d6\u6d88\u9009\u62e9\u63a8\u8350\u4eba", Toast.LENGTH_SHORT).show();;
				return;
			}
			
			// true makes a successful reply log in directly through toNextStep.
			toMain = true;
			setPsdRequest();
			break;
		case R.id.imgv_select:
			// The selected state records whether the password is shown; the cursor is then moved
			// to the end of the text.
			if (selectImgv.isSelected()) {
				selectImgv.setSelected(false);
				psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				selectImgv.setSelected(true);	
				psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			Editable etable = psdEt.getText();
            Selection.setSelection(etable, etable.length());
			break;
			
		case R.id.tv_recommender_server:
			// Tapping the already chosen label changes nothing; these labels never reset the type
			// to 0, only a failed scan parse does.
			if(recommenderType != 2){
				recommenderType = 2;
				recommenderServer.setTextColor(getResources().getColor(R.color.orange));
				recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
			}
			
			break;
			
		case R.id.tv_recommender_user:
			if(recommenderType != 1){
				recommenderType = 1;
				recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
				recommenderUser.setTextColor(getResources().getColor(R.color.orange));
			}
			
			break;
			
		case R.id.iv_scan:
			Intent intent2 = new Intent(this,CaptureActivity.class);
			// The result returns to onActivityResult under request code 342.
			startActivityForResult(intent2, 342);
					
			break;
		case R.id.btn_info:
			/**
			 * 设置密码之后，临时保存申请快递员信息
			 */
			psd = psdEt.getText().toString();
			if (!MyUtils.checkPass(psd)) {
				Toast.makeText(this, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e\u516d\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType == 0){
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u63a8\u8350\u4eba\u4fe1\u606f", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType != 0 ){
				Toast.makeText(this, "\u8bf7\u586b\u5199\u63a8\u8350\u4eba\u53f7\u7801\u6216\u8005\u53d6\u6d88\u9009\u62e9\u63a8\u8350\u4eba", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same checks as btn_next; toMain false sends a successful reply to the
			// save-and-continue branch of toNextStep.
			setPsdRequest();
			toMain = false;
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for the scan request with data; the "result" extra is parsed as QRCodeDto
		// JSON.
		if (requestCode == 342 && data != null) {
			String result = data.getExtras().getString("result");
			QRCodeDto recommenderInfo = null;
			try {
				recommenderInfo = new Gson().fromJson(result, QRCodeDto.class);
			} catch (Exception e) {
				e.printStackTrace();
				
				// A parse failure clears the choice: both labels grey and type 0, while the typed
				// phone stays.
				recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
				recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
				recommenderType = 0;
				UIUtils.showToast(getApplicationContext(), getString(R.string.scan_message_error), Toast.LENGTH_SHORT);
				return;
			}			
			// A null result keeps the previous phone and type.
			if(recommenderInfo != null){
				recommenderPhone.setText(recommenderInfo.getPhoneNumber());
				recommenderType = recommenderInfo.getAppType();
			}
			
			// Types 1 and 2 recolour the labels; any other appType is stored but leaves the
			// colours as they were.
			switch(recommenderType){
			case 1:
				recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
				recommenderUser.setTextColor(getResources().getColor(R.color.orange));
				break;
				
			case 2:
				recommenderServer.setTextColor(getResources().getColor(R.color.orange));
				recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
				break;
			}
			
		}

	}
	
}
