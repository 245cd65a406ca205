/*
 * Turns credits into money. The typed amount is checked live against the available total, priced
 * at 0.01 per credit and sent to CreditPresenter. The exchange button's selected state acts as an
 * invalid-input flag: the text watcher sets it and onClick reads it. On success it broadcasts
 * ACTION with the returned count, starts ExchangeSuccessActivity with FLAG_ACTIVITY_FORWARD_RESULT
 * so that screen's result reaches this activity's caller, and finishes.
 */
package com.jalreto.zto.personal.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.personal.ui.listener.OnCreditExchangeViewListener;
import com.jalreto.zto.presenter.CreditPresenter;
import com.jalreto.zto.presenter.impl.CreditPresenterImpl;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.PrecisionUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ProgressDialog;

/**
 * 积分兑换
 */
public class CreditExchangeActivity extends BaseActivity implements View.OnClickListener, OnCreditExchangeViewListener {
    private final String TAG = CreditExchangeActivity.class.getSimpleName();

    /**
     * notify sends this action after a successful exchange, with "reflish" set to 2 and the
     * returned count.
     */
    public static final String ACTION = "broadcast.credit.refresh.action";

    private TextView mAvailableCreditText;
    private EditText mExchangeCountEdit;
    private TextView mExhangeCostView;
    private Button mExchangeButton;
    private ProgressDialog mProgressDialog;
    private CreditPresenter mPresenter;
    private String unit;

    /**
     * Available credits from credit_total_count; this is the upper bound for both the live check
     * and validate.
     */
    private long mCreditCount = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        mCreditCount = mIntent.getLongExtra("credit_total_count", 0);
        setContentView(R.layout.activity_credit_exchange);

        initializeViews();
    }

    protected void initializeViews() {
        setBackViewVisibility(View.VISIBLE);
        setTitleText("积分兑换");

        mExchangeCountEdit = (EditText) findViewById(R.id.credit_exchange_et);
        mExchangeButton = (Button) findViewById(R.id.credit_exchange_button);
        mAvailableCreditText = (TextView) findViewById(R.id.credit_exchange_count);
        mExhangeCostView = (TextView) findViewById(R.id.credit_exchange_cost);
        // Starts selected, which means invalid, because the field is empty.
        mExchangeButton.setSelected(true);
        mExchangeButton.setOnClickListener(this);
        mExchangeCountEdit.addTextChangedListener(new ExchangeEditWatcher());

        mAvailableCreditText.setText(String.valueOf(mCreditCount));
        mPresenter = new CreditPresenterImpl();
        // The currency unit appended to every cost string the watcher shows.
        unit = getResources().getString(R.string.textview_rmb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_exchange_button:
                // Selected means the watcher found the input empty, not an integer, not positive
                // or above the total.
                if (mExchangeButton.isSelected()) {
                    UIUtils.showToast(getApplicationContext(), "请输入有效积分", Toast.LENGTH_SHORT);
                } else if (!TextUtils.isEmpty(mExchangeCountEdit.getText().toString().trim())) {
                    try {
                        // Amounts must be multiples of 100: 250 % 100 = 50 is rejected, while 300
                        // goes on to submit.
                        double differentNumber = Double.valueOf(mExchangeCountEdit.getText().toString()) % 100;
                        if (differentNumber != 0.0) {
                            UIUtils.showToast(getApplicationContext(), "输入的积分为100整数倍", Toast.LENGTH_SHORT);
                            return;
                        }
                    }catch (Exception e){
                        UIUtils.showToast(getApplicationContext(), "请输入有效积分", Toast.LENGTH_SHORT);
                    }
                    submit();

                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    protected void submit() {
        int creditCode = 0;
        try {
            // Text that does not parse as an int ends the submit without a request.
            creditCode = Integer.valueOf(mExchangeCountEdit.getText().toString().trim());
        } catch (Exception e) {
            return;
        }

        if (validate(creditCode)) {
            // The results arrive through showProgress, hideProgress, onExchangeSuccess or
            // onExchangeError on this activity.
            mPresenter.exchange(SpUtil.getCourierInfo(CreditExchangeActivity.this).im.node, creditCode, this);
        }
    }

    protected boolean validate(int code) {
        boolean valid = false;
        // Valid range is 1 to mCreditCount inclusive: with 500 available, 500 passes and 0 or 501
        // fail.
        if (code <= 0 || code > mCreditCount) {
            UIUtils.showToast(getApplicationContext(), "请输入有效积分", Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void showProgress() {
        // The dialog is created once and reused for later attempts.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this, false);
            mProgressDialog.setText("正在兑换, 请稍等...");
        }
        mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onExchangeError(int errorcode) {
        // Codes 600006 and 700004 get their own toasts; any other code gets the general retry
        // message.
        switch (errorcode){
            case 600006:
                UIUtils.showToast(getApplicationContext(), "请先设置积分兑换账户!", Toast.LENGTH_SHORT);
                break;
            case 700004:
                UIUtils.showToast(getApplicationContext(), "您的积分不够, 请攒够积分再过来兑换!", Toast.LENGTH_SHORT);
                break;
            default:
                UIUtils.showToast(getApplicationContext(), "积分兑换失败, 请重试!", Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onExchangeSuccess(int mCreditCount) {
        // The parameter hides the field, so the count returned by the server, not the local total,
        // is broadcast and passed on.
        notify(mCreditCount);

        Intent mIntent = new Intent(CreditExchangeActivity.this, ExchangeSuccessActivity.class);
        // FORWARD_RESULT gives this activity's result slot to ExchangeSuccessActivity, so its
        // setResult(101, ...) reaches CreditActivity.onActivityResult.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        mIntent.putExtra(("credit_available_count_request"), mCreditCount);
        startActivity(mIntent);
        finish();
    }

    protected void notify(int code) {
        LogUtil.i(TAG, "" + code);
        Intent i = new Intent(ACTION);
        // ExchangeSuccessActivity uses the same "reflish" key with value 1, but on
        // CreditActivity.ACTION, not this action.
        i.putExtra("reflish", 2);
        i.putExtra(("credit_total_count"), code);
        this.sendBroadcast(i);
    }

    class ExchangeEditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty input marks the button invalid and shows a cost of 0.00 followed by the unit.
            if (TextUtils.isEmpty(mExchangeCountEdit.getText().toString().trim())) {
                mExchangeButton.setSelected(true);
                mExhangeCostView.setText(PrecisionUtils.formatDoubleToString(0.00d, "#0.00") + unit);
            } else {
                String countText = mExchangeCountEdit.getText().toString().trim();
                int count = 0;
                try {
                    // Text that is not a number or overflows an int leaves count at 0, which the
                    // check below treats as invalid.
                    count = Integer.valueOf(countText);
                } catch (Exception e) {
                }
                LogUtil.i(TAG, "first condition:" + (count > 0) + ", second condition:" + (count < mCreditCount));
                LogUtil.i(TAG, "count value:" + (count));
                // Same bounds as validate, so the selected flag and submit agree.
                if (count <= 0 || count > mCreditCount) {
                    mExchangeButton.setSelected(true);
                    mExhangeCostView.setText(PrecisionUtils.formatDoubleToString(0.00d, "#0.00") + unit);
                } else {
                    mExchangeButton.setSelected(false);
                    int cost = count;
                    // Each credit is worth 0.01: 300 credits show 3.00 plus the unit; the
                    // multiple-of-100 rule is checked only on click.
                    double costValue = 0.01;
                    costValue = costValue * cost;
                    mExhangeCostView.setText(PrecisionUtils.formatDoubleToString(costValue, "#0.00") +unit);
                }
            }
        }
    }
}
