/*
 * Confirms a finished exchange and hands the returned credit count back as result 101 on each exit
 * path: back key, title back view, function view and finish button. Since CreditExchangeActivity
 * forwards its result here, that result reaches the screen that started the exchange. The function
 * view also broadcasts a refresh request on CreditActivity.ACTION. The finish button instead
 * broadcasts a finish request and opens MyAccountActivity.
 */
package com.jalreto.zto.personal.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.personal.ui.MyAccountActivity;
import com.jalreto.zto.util.LogUtil;

/**
 * 积分兑换成功
 */
public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button mFinishButton;

    private int mCreditCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent= getIntent();
        // Read with the same key and int type that CreditExchangeActivity.onExchangeSuccess
        // writes.
        mCreditCount = mIntent.getIntExtra(("credit_available_count_request"), 0);
        LogUtil.i(ExchangeSuccessActivity.class.getSimpleName(),"" +mCreditCount);
        setContentView(R.layout.activity_credit_exchange_success);

        initializeViews();
    }

    protected void initializeViews() {
        setBackViewVisibility(View.VISIBLE);
        setTitleText("积分兑换");
        setFunctionViewVisibility(View.VISIBLE);
        setFunctionText("完成");

        mFinishButton = (Button) findViewById(R.id.credit_exchange_success_button);
        mFinishButton.setOnClickListener(this);
    }

    @Override
    protected void onBackListener() {
        // The result must be set before the base class's back handling closes the screen.
        setResult();
        super.onBackListener();
    }

    protected void setResult() {
        Intent intent = new Intent();
        intent.putExtra("credit_available_count_response",mCreditCount );
        // 101 is the resultCode CreditActivity.onActivityResult requires, and the extra key is the
        // one it reads.
        setResult(101, intent);
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    @Override
    public void onFunctionListener() {
        setResult();
        sendBroadcastForReflish();
        finish();
    }

    public void sendBroadcastForFinish(){
        Intent intent = new Intent(CreditActivity.ACTION);
        intent.putExtra("finish", 1);
        sendBroadcast(intent);
    }

    public void sendBroadcastForReflish(){
        Intent intent = new Intent(CreditActivity.ACTION);
        intent.putExtra("reflish", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.credit_exchange_success_button:
                setResult();
                sendBroadcastForFinish();
                Intent mIntent = new Intent(ExchangeSuccessActivity.this, MyAccountActivity.class);
                startActivity(mIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
