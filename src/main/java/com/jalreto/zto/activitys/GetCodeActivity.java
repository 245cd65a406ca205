/*
 * Runs a phone-number registration flow in one screen with two stacked layouts. Step 1 takes a
 * country code, a phone number and an SMS code. It asks the server for a code and then checks the
 * number, and every reply comes back through the shared handler as a message code. Depending on
 * the account state in that reply, the screen either opens the password-setting screen or shows
 * step 2 in place. Step 2 collects a password, name, service area, company and an optional
 * recommender, and then submits the registration. Text watchers keep the two next buttons enabled
 * only while their required fields are non-empty.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.barcode.CaptureActivity;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.bean.Country;
import com.jalreto.zto.bean.ServiceRequestEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.dto.QRCodeDto;
import com.jalreto.zto.set.HelpActivity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyAnimationUtils;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ListDialog;

import java.util.HashMap;

/**
 * Clicks from every clickable view and from the dialog's dismiss view all go to the single onClick
 * switch; country list selections arrive through onItemClick.
 */
public class GetCodeActivity extends BaseKtActivity<Entity> implements AdapterView.OnItemClickListener {
    private String TAG = "GetCodeActivity";
    /**
     * True while et_phone has at least one character; combined with setCode in setEnableBtn to
     * gate btn_next.
     */
    private boolean isEnable = false;
    private TimeCount time;
    /**
     * True from a successful send until the countdown finishes; while set, typing in the phone
     * field never re-enables sendCodeBtn.
     */
    public boolean isBegin;
    private TextView tv_country, sendTv, termsTv, tvCompany;
    private Country country;
    private Button btn_next, sendCodeBtn, btn_next3;
    private String phoneNum, provinceName, cityName, areaName, psd, provinceCode, cityCode, areaCode;
    private EditText et_phone, codeEd, step3Name, step3NickName, step3Other;
    private ImageView selectImgv, scanImage;
    private ListDialog mListDialog;

    /**
     * These literals are sent as the itdc request parameter, so changing them changes what the
     * server receives, not just the label.
     */
    private final String CHINA_INLAND = "+86";
    private final String CHINA_HONGKONG = "+0852";
    private String mCountryCode = CHINA_INLAND;

    /**
     * True while codeEd is non-empty; the other half of the btn_next condition.
     */
    private boolean setCode;
    private EditText mLoginPassword;
    private ImageView showPassword;
    private SetPsdEditText psdFilter;
    /**
     * Receives the replies of getCode, checkPhone and register, each identified by msg.what; the
     * cases that read msg.obj cast it blindly, so the sender must put a String for 67 and an
     * ActivationAccountEntity for 111.
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so the loading indicator is cleared for every message code,
            // including ones no case handles.
            hideLoading();
            switch (msg.what) {
                // SMS sent: isBegin is set before the timer starts, so the phone watcher stops
                // toggling sendCodeBtn, and the button is swapped for the countdown text until
                // TimeCount restores it.
                case 66:
                    showToast("发送短信成功");
                    isBegin = true;
                    time.start();
                    sendTv.setVisibility(View.VISIBLE);
                    myAnimation.enterAlpha(GetCodeActivity.this, sendTv);
                    sendCodeBtn.setVisibility(View.GONE);
                    sendCodeBtn.setEnabled(false);
                    myAnimation.exitAlpha(getApplicationContext(), sendCodeBtn);
                    break;
                // The server's message string is shown as-is and logged.
                case 67:
                    String code = (String) msg.obj;
                    showToast(code);
                    LogUtil.e(TAG, "返回码code:" + code);
                    break;
                case 1000:
                    Toast.makeText(GetCodeActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    break;
                // Phone check result: active value 1 (ACCOUNTTYPE_IN_ACTIVATE) only shows a toast;
                // any other value stores the typed phone in InfoCache and defers to
                // toNextActivity, which acts only on 0 and 2.
                case 111:
                    ActivationAccountEntity account = (ActivationAccountEntity) msg.obj;
                    if (account.getActive() == 1) {
                        showToast("已注册请登录");
                    } else {
                        showToast("验证成功");
                        InfoCache.getInstance().setRegisterPhone(et_phone.getText().toString());
                        toNextActivity(account);
                    }
                    break;
                case 112:
                    showToast("验证失败");
                    break;
                // Registration succeeded: opens LoadActivity and finishes this screen so back
                // navigation does not return to the form.
                case 69:
                    showToast("注册成功");
                    Intent intent = new Intent(GetCodeActivity.this, LoadActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 68:
                    showToast("注册失败");
                    break;

            }
        }
    };
    /**
     * Values of ActivationAccountEntity.getActive() as compared in the handler and in
     * toNextActivity.
     */
    private static final int ACCOUNTTYPE_NO_EXIST = 0;// 0:号码未注册过，
    private static final int ACCOUNTTYPE_IN_ACTIVATE = 1;
    private static final int ACCOUNTTYPE_ACTIVATE = 2;

    /**
     * Value 2 serialises the whole account to JSON and hands it to LoginSetPsdActivity under the
     * key activationAccount; value 0 stays here and reveals step 2. Any other value does nothing.
     */
    public void toNextActivity(ActivationAccountEntity account) {
        if (ACCOUNTTYPE_ACTIVATE == account.getActive()) {
            String result = JsonParser.object2Json(account);
            Intent intent = new Intent(this, LoginSetPsdActivity.class);
            intent.putExtra("activationAccount", result);
            startActivity(intent);
        }
        if (account.getActive() == ACCOUNTTYPE_NO_EXIST) {
            toStep2();
        }
    }

    private Country mCountry;
    /**
     * Step 2 reuses this activity: only the title and the visibility of the two layouts change, so
     * all step 1 fields, including phoneNum, keep their values.
     */
    protected void toStep2() {
        initTitleView("注册");
        mRegisterStep1.setVisibility(View.GONE);
        mRegisterStep2.setVisibility(View.VISIBLE);
    }

    private TextView recommenderServer, recommenderUser;
    private EditText recommenderPhone;
    private int recommenderType;//推荐人类型 1 用户 2 服务站 0 无
    private TextView step3Scope;
    private LinearLayout mRegisterStep1, mRegisterStep2;
    private MyAnimationUtils myAnimation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Country picker result: any missing bundle or Country triggers an exception, which is
        // caught and printed, so the label simply stays unchanged.
        if (requestCode == 100) {
            try {
                Bundle bundle = data.getBundleExtra("bundle");
                country = (Country) bundle.getSerializable("country");
                // Only the label is updated here; mCountryCode, which the requests send, is
                // changed only by onItemClick and initData.
                tv_country.setText(country.getNationName() + "+" + country.getPhonePrefix());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 342 is used by both the QR scanner and the company picker, so every 342
        // result passes through this block and also through the company block below.
        if(requestCode == 342 && data!= null){
            String result = data.getExtras().getString("result");
            QRCodeDto qrcodeEntity;
            try {
                // A string that is not valid JSON for QRCodeDto lands in the catch, which clears
                // the recommender selection to 0 and resets both labels to grey before returning,
                // so the company block is skipped in that case. A null result string makes
                // fromJson return null, and the code goes on to the switch.
                qrcodeEntity = new Gson().fromJson(result, QRCodeDto.class);
            }catch (Exception e){
                e.printStackTrace();
                recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
                recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
                recommenderType = 0;
                UIUtils.showToast(getApplicationContext(), getString(R.string.scan_message_error), Toast.LENGTH_SHORT);
                return;
            }
            // Copies the scanned phone and app type; type 1 highlights the user label and any
            // other type highlights the server label.
            if (qrcodeEntity != null){
                recommenderPhone.setText(qrcodeEntity.getPhoneNumber());
                recommenderType = qrcodeEntity.getAppType();
                if(recommenderType == 1){
                    recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
                    recommenderUser.setTextColor(getResources().getColor(R.color.orange));
                }else{
                    recommenderServer.setTextColor(getResources().getColor(R.color.orange));
                    recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
                }
            }
            // Recolours from recommenderType for types 1 and 2, so a type carried over from an
            // earlier selection is redrawn even when no QR data was parsed.
            switch (recommenderType){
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
        // Reads a Company extra from the same 342 result; when the extra is absent the company
        // label keeps its previous text.
        if(requestCode == 342 && data != null){
            selectCompany = (Company) data.getSerializableExtra("selectCompany");
            if(selectCompany != null)
                tvCompany.setText(selectCompany.getEnterprisename());
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no further onTick calls touch the views; the
        // activity is also removed from the shared list it joined in initview.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
        InfoCache.getInstance().getArrAcs().remove(this);
    }

    /**
     * The dialog is created once and reused, but its title, adapter and listeners are set again on
     * each show; its dismiss view reports to onClick as dialog_list_dismiss.
     */
    protected void showCountryDialog() {
        if (mListDialog == null){
            mListDialog = new ListDialog(this);
        }
        mListDialog.setTitle(getString(R.string.address_country));
        mListDialog.setDeleteViewListener(this);
        mListDialog.getListView().setAdapter(
                new ArrayAdapter<String>(this, R.layout.dialog_language_item,
                        R.id.language_dialog_item_text, getResources()
                        .getStringArray(R.array.register_country)));
        mListDialog.getListView().setOnItemClickListener(this);
        mListDialog.show();
    }

    @Override
    public void initListener() {
        btn_next.setOnClickListener(this);
        returnLL.setOnClickListener(this);
        tv_country.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        selectImgv.setOnClickListener(this);
        termsTv.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        btn_next3.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        step3Scope.setOnClickListener(this);
        recommenderServer.setOnClickListener(this);
        recommenderUser.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        // Recomputes isEnable on every edit and then refreshes btn_next; sendCodeBtn follows the
        // field only while no countdown is running.
        et_phone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (et_phone.getText().length() != 0) {
                    if(!isBegin) {
                        sendCodeBtn.setEnabled(true);
                    }
                    isEnable = true;
                } else {
                    isEnable = false;
                    if(!isBegin) {
                        sendCodeBtn.setEnabled(false);
                    }
                }
                setEnableBtn();
            }
        });

        // Same pattern for the SMS code field, driving setCode.
        codeEd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (codeEd.getText().length() != 0) {
                    setCode = true;
                } else {
                    setCode = false;
                }
                setEnableBtn();
            }
        });
        // Step 2 watchers are registered here too, so they are active even while step 2 is hidden.
        isStep3ButtonEnabled();
    }

    /**
     * Each watcher updates one flag and then re-evaluates btn_next3, so the button always reflects
     * the latest state of all fields.
     */
    private void isStep3ButtonEnabled() {
        step3Name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (step3Name.getText().length() != 0) {
                    nameOK = true;
                } else {
                    nameOK = false;
                }
                setStep3ButtonEnabled();
            }
        });
        step3NickName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (step3NickName.getText().length() != 0) {
                    nickNameOK = true;
                } else {
                    nickNameOK = false;
                }
                setStep3ButtonEnabled();
            }
        });
        // step3Scope is not typed into; this watcher fires when initServiceArea writes the area
        // text into it.
        step3Scope.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (step3Scope.getText().length() != 0) {
                    scopeOK = true;
                } else {
                    scopeOK = false;
                }
                setStep3ButtonEnabled();
            }
        });
        mLoginPassword.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (mLoginPassword.getText().length() != 0) {
                    psdOK = true;
                } else {
                    psdOK = false;
                }
                // psd is kept in step with the field; btn_next3 reads the untrimmed text again
                // anyway before validating.
                psd = mLoginPassword.getText().toString().trim();
                setStep3ButtonEnabled();
            }
        });
    }
    private boolean nameOK = false, nickNameOK = false, scopeOK = false, psdOK = false;
    /**
     * btn_next3 needs a name, a service area and a password, each non-empty.
     */
    public void setStep3ButtonEnabled() {
        if(nameOK && scopeOK && psdOK){
            btn_next3.setEnabled(true);
        }else{
            btn_next3.setEnabled(false);
        }
    }
    /**
     * btn_next needs both a phone number and an SMS code, each non-empty.
     */
    public void setEnableBtn() {
        if (isEnable && setCode) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Starts with an empty shared ServiceRequestEntity, so initServiceArea shows nothing until
        // a province name is stored there.
        InfoCache.getInstance().setServiceEntity(new ServiceRequestEntity());
        // A 62000 ms countdown ticking every 1000 ms; onTick subtracts one from the whole seconds
        // left.
        time = new TimeCount(62000, 1000);
        tv_country.setText(CHINA_INLAND);
        mCountryCode = CHINA_INLAND;
    }

    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.getcodeactivity, null);
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(1, R.string.title_check_phone);
        myAnimation = new MyAnimationUtils();
        // 将当前Activity加入缓存的Activity集合
        InfoCache.getInstance().getArrAcs().add(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_phone = (EditText) findViewById(R.id.et_phone);
        // The phone input type brings up a numeric-style keyboard for this field.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_country = (TextView) findViewById(R.id.tv_country);
        codeEd = (EditText) findViewById(R.id.et_code);
        sendCodeBtn = (Button) findViewById(R.id.btn_send_code);
        selectImgv = (ImageView) findViewById(R.id.imgv_select);
        termsTv = (TextView) findViewById(R.id.tv_terms);
        sendTv = (TextView) findViewById(R.id.tv_send_code);
        tvCompany = (TextView) findViewById(R.id.tv_step3_company);
        // The agreement toggle starts selected, so btn_next passes its agreement check unless the
        // user changes it.
        selectImgv.setSelected(true);
        // Both step 1 buttons start disabled until the text watchers see input.
        sendCodeBtn.setEnabled(false);
        btn_next.setEnabled(false);
        recommenderServer = (TextView) findViewById(R.id.tv_recommender_server);
        recommenderUser = (TextView) findViewById(R.id.tv_recommender_user);
        mRegisterStep1 = (LinearLayout) findViewById(R.id.ll_register_step1);
        mRegisterStep2 = (LinearLayout) findViewById(R.id.sl_register_step2);
        mLoginPassword = (EditText) findViewById(R.id.et_login_password);
        showPassword = (ImageView) findViewById(R.id.iv_select);
        recommenderPhone = (EditText) findViewById(R.id.et_recommender_phone);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        // Applies input mode 0 to the password field through SetPsdEditText.
        psdFilter = new SetPsdEditText(context, mLoginPassword);
        psdFilter.setPsdMode(0);//设置输入规则及长度
        step3Name = (EditText) findViewById(R.id.et_step3_name);
        step3NickName = (EditText) findViewById(R.id.et_step3_nick_name);
        step3Scope = (TextView) findViewById(R.id.tv_step3_scope);
        step3Other = (EditText) findViewById(R.id.et_other);
        btn_next3 = (Button) findViewById(R.id.btn_next3);
        // Disabled until setStep3ButtonEnabled sees name, area and password.
        btn_next3.setEnabled(false);
    }

    /**
     * 发送验证码请求
     */
    public void sendCodeRequest(String phoneNum) {
        // Uses the current mCountryCode as itdc and a fixed registerType of 2; the handler passed
        // in is where the reply arrives.
        showLoading(2);
        HashMap<String, String> hs = new HashMap<>();
        hs.put("itdc", mCountryCode);
        hs.put("phoneNumber", phoneNum);
        hs.put("registerType", "2");
        MyNetWorkUtil.getCode(hs, myhandler);
    }

    private Company selectCompany;
    @Override
    public void onClick(View view) {
        // phoneNum is re-read from et_phone on every click, so setPsdRequest registers whatever
        // the field holds when btn_next3 is pressed.
        phoneNum = "" + et_phone.getText().toString();
        switch (view.getId()) {
            case R.id.dialog_list_dismiss:
                mListDialog.dismiss();
                break;
            case R.id.btn_next:
                // Nothing is sent unless the agreement toggle is selected.
                if (!selectImgv.isSelected()) {
                    showToast("您没有同意用户协议!");
                    return;
                }
                // isAgree is always sent as 0, whatever the toggle state.
                int isAgree = 0;
                HashMap<String, String> hss = new HashMap<>();
                hss.put("itdc", mCountryCode);
                hss.put("phoneNumber", phoneNum);
                hss.put("isAgree", isAgree + "");
                hss.put("captcha", codeEd.getText().toString());
                MyNetWorkUtil.checkPhone(hss, myhandler);
                // The loading indicator is shown after the request is dispatched; the handler
                // hides it again on any reply.
                showLoading(2);
                break;
            case R.id.ll_return:
                finish();
                break;
            case R.id.iv_select:
                // The selected state flips between class-text password input and class-text
                // visible-password input.
                if(showPassword.isSelected()) {
                    showPassword.setSelected(false);
                    mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    showPassword.setSelected(true);
                    mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Resetting the input type can move the cursor, so it is placed back at the end of
                // the text.
                Editable etable = mLoginPassword.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.tv_country:
                showCountryDialog();
                break;
            case R.id.btn_send_code:
                sendCodeRequest(phoneNum);
                break;
            case R.id.imgv_select:
                MyUtils.setViewImage(selectImgv, false);
                break;
            case R.id.tv_terms:
                // 跳转到用户协议
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_recommender_server:
                // Tapping the already chosen recommender kind clears it to 0 (none); otherwise it
                // becomes the chosen kind. Orange marks the selection and grey marks the rest.
                if (recommenderType == 2) {//如果选择的是服务站，则取消
                    recommenderType = 0;
                    recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
                    recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
                }else{
                    recommenderType = 2;
                    recommenderServer.setTextColor(getResources().getColor(R.color.orange));
                    recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
                }
                break;
            case R.id.tv_recommender_user:
                if (recommenderType == 1) {
                    recommenderType = 0;
                    recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
                    recommenderUser.setTextColor(getResources().getColor(R.color.greyblacker));
                }else{
                    recommenderType = 1;
                    recommenderServer.setTextColor(getResources().getColor(R.color.greyblacker));
                    recommenderUser.setTextColor(getResources().getColor(R.color.orange));
                }
                break;
            case R.id.iv_scan:
                // The scan result returns in onActivityResult under code 342.
                Intent intent2 = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent2, 342);
                break;
            case R.id.tv_step3_scope:
                // Puts a fresh ServiceRequestEntity in InfoCache before opening the area screen;
                // onResume then reads whatever that shared entity holds on return.
                ServiceRequestEntity serviceRequestEntity = new ServiceRequestEntity();
                InfoCache.getInstance().setServiceEntity(serviceRequestEntity);
                Intent intent3 = new Intent(this, PersionalInfoServiceActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_step3_company:
                Intent companySelect = new Intent(this, CompanySelectActivity.class);
                // Also uses code 342, the same code as the scanner.
                startActivityForResult(companySelect, 342);
                break;
            case R.id.btn_next3:
                // Checks run in order: password rule, company chosen, then recommender
                // consistency; the first failure shows a toast and stops the submit.
                psd = mLoginPassword.getText().toString();
                companyName = tvCompany.getText().toString();
                if (!MyUtils.checkPass(psd)) {
                    Toast.makeText(GetCodeActivity.this, "密码不能少于六位,请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(companyName)){
                    Toast.makeText(this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A recommender phone with no kind chosen is rejected, and so is a chosen kind
                // with an empty phone; both empty means no recommender.
                if(!TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType == 0){
                    Toast.makeText(this, "请选择推荐人信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(recommenderPhone.getText().toString()) && recommenderType != 0){
                    Toast.makeText(this, "请填写推荐人号码或者取消选择推荐人", Toast.LENGTH_SHORT).show();
                    return;
                }
                setPsdRequest();
                break;
            default:
                break;
        }
    }

    private String companyName;

    @Override
    protected void onResume() {
        // Runs before super.onResume so the area picked on another screen is shown as soon as this
        // screen returns.
        initServiceArea();
        super.onResume();
    }

    public void initServiceArea() {
        // Fields are filled only when a province name is present; otherwise the area fields keep
        // their earlier values, which stay null if never set.
        serviceEntity = InfoCache.getInstance().getServiceEntity();
        if (serviceEntity != null) {
            if (!TextUtils.isEmpty(serviceEntity.getProvinceName())) {
                provinceName = MyUtils.resloveNull(serviceEntity.getProvinceName());
                cityName = MyUtils.resloveNull(serviceEntity.getCityName());
                areaName = MyUtils.resloveNull(serviceEntity.getAreaName());
                String scope = provinceName + cityName + areaName;
                // Long areas are cut for display only. For example, a 16-character joined name
                // shows its first 14 characters plus "...", while the full names and codes are
                // still sent.
                if(scope.length() > 14)
                    scope = scope.substring(0,14) + "...";
                step3Scope.setText(scope);
                provinceCode = MyUtils.resloveNull(serviceEntity.getProvinceCode());
                cityCode = MyUtils.resloveNull(serviceEntity.getCityCode());
                areaCode = MyUtils.resloveNull(serviceEntity.getAreaCode());
            }
        }
    }

    private ServiceRequestEntity serviceEntity;

    public void setPsdRequest() {
        showLoading(2);
        HashMap<String, String> hs = new HashMap<>();
        hs.put("password", mLoginPassword.getText().toString().trim());
        hs.put("name", step3Name.getText().toString());
        hs.put("phone", phoneNum);
        hs.put("nickName", step3NickName.getText().toString());
        hs.put("provinceCode", provinceCode);
        hs.put("provinceName", provinceName);
        hs.put("cityCode", cityCode);
        hs.put("cityName", cityName);
        hs.put("areaCode", areaCode);
        hs.put("areaName", areaName);
        // The none state 0 is sent as an empty string rather than "0".
        hs.put("recommenderType", recommenderType == 0 ? "" : String.valueOf(recommenderType));
        hs.put("recommenderPhone", recommenderPhone.getText().toString().trim());
        hs.put("description", step3Other.getText().toString() + "");
        hs.put("companyNameExt", tvCompany.getText().toString() + "");
        MyNetWorkUtil.register(hs, myhandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListDialog.dismiss();
        // Positions follow the register_country string array: 0 picks the mainland code, 1 the
        // Hong Kong code, and any other position falls back to the mainland code.
        switch (position) {
            case 0:
                tv_country.setText(CHINA_INLAND);
                mCountryCode = CHINA_INLAND;
                break;
            case 1:
                tv_country.setText(CHINA_HONGKONG);
                mCountryCode = CHINA_HONGKONG;
                break;
            default:
                tv_country.setText(CHINA_INLAND);
                mCountryCode = CHINA_INLAND;
                break;
        }

    }

    /* 定义一个倒计时的内部类 第一个参数是总的时间，第二个是间隔时间 都是毫秒为单位 */
    private class TimeCount extends CountDownTimer {

        /**
         * Both durations are in milliseconds, as CountDownTimer expects.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {// 计时完毕
            // Lets the phone watcher enable sendCodeBtn again.
            isBegin = false;
        }

        public void onTick(long millisUntilFinished) {
            String data = getResources().getString(R.string.textview_register_send_notification);
            // Whole seconds left minus one. For example, 5400 ms left gives 5400/1000 = 5, and 5 -
            // 1 = 4 is shown.
            millisUntilFinished = millisUntilFinished / 1000 - 1;
            data = String.format(data, "" + millisUntilFinished);
            sendTv.setText(data);
            // The button is restored when the shown value reaches 0, which happens when between
            // 1000 and 1999 ms remain, before onFinish runs.
            if (0 == millisUntilFinished) {
                sendTv.setVisibility(View.GONE);
                sendCodeBtn.setVisibility(View.VISIBLE);
                sendCodeBtn.setEnabled(true);
                myAnimation.enterAlpha(GetCodeActivity.this, sendCodeBtn);
                myAnimation.exitAlpha(getApplicationContext(), sendTv);
            }
        }
    }
}
