/*
 * Registration form for a courier, with name, ID card number, password, an optional bank card, and
 * a company picked on a separate screen. Submitting validates through check, then sends the fields
 * and the phone number held by InfoCache to MyNetWorkUtil.register and waits for the result on
 * handler. On success, the returned courier id and the form values are saved with SpUtil and
 * UserInfoActivity opens. Every result closes registerDialog if it is showing. The company comes
 * back through onActivityResult under request code 342.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

public class RegisterActivity extends BaseKtActivity<Entity> {
    private EditText nameEt;
    private EditText psdEt;
    private EditText idCardEt;
    private EditText bankCardEt;

    private ImageView isShowPsdImgv;
    private ImageView isCourierImgv;
    private Button btn_commit;
    private Dialog registerDialog;
    private RelativeLayout rlChooseComany;
    private TextView tvCompany;
    private Company selectCompany;
    /**
     * Filled from the success message and saved by toNextActivity.
     */
    private int courierId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 69: //注册成功
                    showToast("注册成功");
                    // msg.obj is unboxed as the new courier id; toNextActivity reads it from this
                    // field, so it must be assigned before that call.
                    courierId = (int) msg.obj;
                    toNextActivity();
                    break;
                case 1000://网络连接不正常
                    showToast("网络不给力");
                    break;
                case 68: //注册失败
                    showToast("注册失败");
                    break;
            }
            // Runs after any message, so the dialog does not stay up once a reply arrives.
            if (registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
        }
    };

    /**
     * Password as it was at submit time, so later edits to the field do not change what is saved.
     */
    private String psd;

    public void toNextActivity() {
        ActivationAccountEntity account = new ActivationAccountEntity();
        // The bank account is stored as 0 and the role name is fixed, while name and ID card are
        // read from the fields again at this point.
        account.setBankAccount(0);
        account.setRealName(nameEt.getText().toString());
        account.setRoleName("快递员");
        account.setCertNumber(idCardEt.getText().toString());
        account.setCourierId(courierId);
        account.setPsd(psd);
        SpUtil.saveRegistration(this, account);
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used when opening CompanySelectActivity; a pick that
            // returns no data or no company leaves the label unchanged.
            case 342:
                if (data != null) {
                    selectCompany = (Company) data.getSerializableExtra("selectCompany");
                    if (selectCompany != null) {
                        tvCompany.setText(selectCompany.getEnterprisename());
                    }
                }
                break;
        }
    }

    /**
     * 监听点击事件
     *
     * @param v
     */

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_right:
                finish();
                // The right title action closes this form and opens LoadActivity.
                Intent intent2 = new Intent(this, LoadActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_choose_company:
                Intent intent = new Intent(this, CompanySelectActivity.class);
                startActivityForResult(intent, 342);
                break;
            case R.id.btn_next:
                // Nothing is sent while a required field is missing; check has already shown which
                // one.
                if (check()) {
                    // Courier type is 1 when the courier image is selected and 0 otherwise.
                    int courierType = 0;
                    if (isCourierImgv.isSelected()) {
                        courierType = 1;
                    }
                    psd = psdEt.getText().toString();
                    HashMap<String, String> hs = new HashMap<String, String>();
                    hs.put("phoneNumber", InfoCache.getInstance().getRegisterPhone());
                    hs.put("realName", nameEt.getText().toString());
                    hs.put("password", psd);
                    hs.put("bankAccount", bankCardEt.getText().toString());
                    hs.put("certificateNumber", idCardEt.getText().toString());
                    hs.put("courierType", courierType + "");
                    // The company is sent as the label text rather than read from selectCompany.
                    hs.put("companyNameExt", tvCompany.getText().toString() + "");
                    MyNetWorkUtil.register(hs, handler);
                    // The loading indicator is shown after the request is handed off, and the
                    // handler hides it on reply.
                    showLoading(2);
                }
                break;
            case R.id.imgv_show_psd:
                // Selected state means the password is visible: tapping while selected masks it
                // again, and tapping otherwise shows it.
                if (isShowPsdImgv.isSelected()) {
                    isShowPsdImgv.setSelected(false);
                    //如果选中，隐藏密码
                    psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // OR-ing TYPE_CLASS_TEXT with itself below gives plain text input with no
                    // password variation, so the characters are shown.
                    isShowPsdImgv.setSelected(true);
                    //否则显示密码
                    psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.imgv_is_courier:
                MyUtils.setViewImage(isCourierImgv, false);
                break;
        }
    }


    public boolean check() {
        // Fields are checked in the order name, ID card, password, company, as judged by
        // MyUtils.isNull. Only the first empty one is reported, and the bank card is not checked.
        if (MyUtils.isNull(nameEt.getText().toString())) showToast("请填写真实姓名");
        else if (MyUtils.isNull(idCardEt.getText().toString())) showToast("请填写身份证号");
        else if (MyUtils.isNull(psdEt.getText().toString())) showToast("请填写密码");
        else if (MyUtils.isNull(tvCompany.getText().toString())) showToast("请选择公司");
        else return true;
        return false;
    }

    @Override
    public void initview() {
        //设置布局
        View view = inflater.inflate(R.layout.login_set_info, null);
        baseViewLL.addView(view);
        initTitleView(1, R.string.title_persional_info);
        initRightView(2, R.string.textview_cancle);
        //查找各控件
        nameEt = (EditText) findViewById(R.id.et_name);
        psdEt = (EditText) findViewById(R.id.et_psd);
        idCardEt = (EditText) findViewById(R.id.et_id_card);
        bankCardEt = (EditText) findViewById(R.id.et_bank_card);
        isShowPsdImgv = (ImageView) findViewById(R.id.imgv_show_psd);
        isCourierImgv = (ImageView) findViewById(R.id.imgv_is_courier);
        btn_commit = (Button) findViewById(R.id.btn_next);
        // Both toggles start unselected, meaning the password is hidden and the courier type is 0.
        isShowPsdImgv.setSelected(false);
        isCourierImgv.setSelected(false);
        rlChooseComany = (RelativeLayout) findViewById(R.id.rl_choose_company);
        tvCompany = (TextView) findViewById(R.id.tv_company);
    }

    @Override
    public void initData() {
        // Created here so the handler can dismiss it; it has to exist before any reply reaches the
        // handler.
        registerDialog = ViewCreater.createLoadingDialog(this, "正在注册，请稍后...");
    }

    @Override
    public void initListener() {
        // Each of these controls routes its clicks to onClick in this class.
        rightTv.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        returnLL.setOnClickListener(this);
        isShowPsdImgv.setOnClickListener(this);
        isCourierImgv.setOnClickListener(this);
        rlChooseComany.setOnClickListener(this);
        psdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
