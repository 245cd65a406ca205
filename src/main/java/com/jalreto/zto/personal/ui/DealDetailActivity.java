/*
 * Shows the details of one account transaction, fetched by id. initData takes the id from the
 * launching intent and sends the query. The handler parses the JSON reply into tradeEntity, then
 * setMyView picks a detail layout, icon and label by trade type, and setBottomView shows a status
 * panel by trade status. Each initChildView method inflates one layout into the detail container
 * and fills it from tradeEntity, so these methods can only run after the reply is parsed. Amounts
 * are shown with two decimals, and account numbers are masked before display.
 */
package com.jalreto.zto.personal.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.account.TradeDetailResponse;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.UIUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DealDetailActivity extends BaseKtActivity<Entity> {

    private LinearLayout detailViewLL;
    private ImageView typeIv;
    private TextView typeTv;

    private LinearLayout successLL;
    private LinearLayout underwayLL;
    private LinearLayout failedLL;
    private TextView remarkTv;

    private int dealType;
    private long pkId;


    @Override
    public void initview() {
        context = this;
        View view = inflater.inflate(R.layout.account_deal_detail_main,
                null);
        // The detail layout is added into the base container, so the findViewById calls below work
        // only after this add.
        baseViewLL.addView(view);

        initLeftView();
        initTitleView(1, R.string.tv_account_title_deal_detail);

        detailViewLL = (LinearLayout) findViewById(R.id.ll_detail_item);
        typeIv = (ImageView) findViewById(R.id.iv_type);
        typeTv = (TextView) findViewById(R.id.tv_type);

        successLL = (LinearLayout) findViewById(R.id.ll_status_success);
        underwayLL = (LinearLayout) findViewById(R.id.ll_status_underway);
        failedLL = (LinearLayout) findViewById(R.id.ll_status_failed);

        remarkTv = (TextView) findViewById(R.id.tv_filed_remark);

    }

    @Override
    public void initData() {
        dealType = getIntent().getIntExtra("type", -1);
        // Both extras fall back to -1 when absent. With no "id" extra the request sends "-1".
        pkId = getIntent().getLongExtra("id", -1);
        requestDetail();

    }

    /**
     * Stays null until the 200 reply is parsed, and every method that fills the detail views reads
     * it.
     */
    private TradeDetailResponse tradeEntity;
    @Override
    public void initListener() {
    }

    @Override
    protected void onBackListener() {
        // Runs the base back handling first, then closes the screen.
        super.onBackListener();
        finish();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Chooses the layout by trade type. Types 1 and 5 use the fourth layout, 2 uses the second and
     * 4 uses the third. Types 3 and 6 use the first layout, with Alipay or bank masking
     * respectively. Any other value adds no detail view and leaves the icon and label untouched.
     */
    public void setMyView(int dealType) {
        switch (dealType) {
            case 1:
                initChildView3();
                typeIv.setImageResource(R.drawable.ic_jalreto_48);
                typeTv.setText("快途科技");
                break;
            case 2:
                initChildView1();
                typeIv.setImageResource(R.drawable.ic_jalreto_48);
                typeTv.setText("快途科技");
                break;
            case 3:
                initChildView(true);
                typeIv.setImageResource(R.drawable.ic_alipay_48);
                typeTv.setText("支付宝账号");
                break;
            case 4:
                initChildView2();
                typeIv.setImageResource(R.drawable.ic_jalreto_48);
                typeTv.setText("快途科技");
                break;
            case 5:
                initChildView3();
                typeIv.setImageResource(R.drawable.ic_alipay_48);
                typeTv.setText("支付宝账号");
                break;
            case 6://银行卡提现
                initChildView(false);
                typeIv.setImageResource(R.drawable.ic_bank_logo);
                typeTv.setText("银行账户");
                break;
            default:
                break;
        }
    }

    /**
     * Uses two fixed decimals, so an amount of 3 shows as "3.00" and 12.5 shows as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // The loading dialog is hidden for every reply, including codes not handled below.
            hideLoading();
            switch (msg.what) {
                case 200:
                    String res = (String) msg.obj;
                    // setMyView runs before setBottomView, and both read the tradeEntity parsed on
                    // this line.
                    tradeEntity = (TradeDetailResponse) JsonParser.json2Object(res, new TypeToken<TradeDetailResponse>() {
                    }.getType());
                    setMyView(tradeEntity.tradeType);
                    setBottomView(tradeEntity.tradeStatus);
                    break;
                case 1000:
                    showToast(R.string.request_error);
                    break;
            }
        }
    };

    /**
     * Status 2 shows the success panel. Status 0, status 1 and any unknown value show the
     * in-progress panel, and status 3 shows the failure panel.
     */
    public void setBottomView(int status) {
        switch (status) {
            case 2://成功
                successLL.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 1:
                underwayLL.setVisibility(View.VISIBLE);
                break;
            case 3://失败
                failedLL.setVisibility(View.VISIBLE);
                // The failure panel stays visible only when there is a payment result to show in
                // it, and an empty result hides it again.
                if (TextUtils.isEmpty(tradeEntity.paymentResult)) {
                    failedLL.setVisibility(View.GONE);
                } else {
                    remarkTv.setText(tradeEntity.paymentResult);
                }
                break;
            default:
                underwayLL.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void requestDetail() {
        // The loading dialog is shown before sending, and the handler hides it when the reply
        // arrives.
        showSyncLoadingDialog(ConstantUrl.QUERY_TRADE_DETAIL,
                2);
        HashMap<String, String> hs = new HashMap<String, String>();
        // The id is sent as a decimal string, so 42 becomes "42".
        hs.put("id", "" + pkId);
        AccountBiz.queryAccountTradeTypeDetail(hs, handler);
    }

    /**
     * Fills the first detail layout, for Alipay accounts when isAlipay is true and for bank
     * accounts when it is false.
     */
    public void initChildView(boolean isAlipay) {
        View view = inflater.inflate(
                R.layout.account_deal_detail_item1, null);
        detailViewLL.addView(view);
        TextView feesTv = (TextView) view.findViewById(R.id.tv_fees);
        TextView moneyTv = (TextView) view.findViewById(R.id.tv_money);
        TextView accountTv = (TextView) view.findViewById(R.id.tv_account);
        TextView intoAccountDateTv = (TextView) view
                .findViewById(R.id.tv_into_account_time);
        TextView dealTypeTv = (TextView) view.findViewById(R.id.tv_deal_type);
        TextView createDateTv = (TextView) view
                .findViewById(R.id.tv_create_date);
        TextView dealNumTv = (TextView) view.findViewById(R.id.tv_deal_num);

        // For a fee of 2.5 the line reads "服务费 2.50元".
        feesTv.setText("服务费 " + df.format(tradeEntity.serviceFee) + "元");
        moneyTv.setText(df.format(tradeEntity.amount));
        if (!TextUtils.isEmpty(tradeEntity.receiveAccount)) {

        }
        String accountNo = tradeEntity.receiveAccount;
        String showNo = "";
        // An Alipay account that contains "@" is masked as an email, and any other Alipay account
        // is masked as a phone number. A bank account is masked as a bank number. If masking
        // throws, the error is logged and the unmasked number is shown instead.
        if (isAlipay) {
            if (accountNo != null && accountNo.contains("@")) {
                try {
                    showNo = UIUtils.hideEmail(accountNo);
                } catch (Exception e) {
                    LogUtil.e("AccountWithdrawAdapter", e.getMessage());
                    showNo = accountNo;
                }
            } else {
                try {
                    showNo = UIUtils.hidePhoneNumber(accountNo);
                } catch (Exception e) {
                    LogUtil.e("AccountWithdrawAdapter", e.getMessage());
                    showNo = accountNo;
                }
            }
        } else {
            try {
                showNo = UIUtils.hideBankNumber(accountNo);
            } catch (Exception e) {
                LogUtil.e("AccountWithdrawAdapter", e.getMessage());
                showNo = accountNo;
            }
        }
        // Shows the receiver name followed by the masked account in parentheses.
        accountTv.setText(MyUtils.resloveNull(tradeEntity.receiver) + "("
                + MyUtils.resloveNull(showNo) + ")");
        intoAccountDateTv.setText(MyUtils.resloveNull(setReceiveTime()));
        dealTypeTv.setText(AccountBiz.getType(tradeEntity.tradeType));
        createDateTv.setText(MyUtils.resloveNull(tradeEntity.createTime));
        dealNumTv.setText(MyUtils.resloveNull(tradeEntity.tradeNumber));
    }

    /**
     * Fills the second layout, which shows the integral value next to the amount.
     */
    public void initChildView1() {
        View view = inflater.inflate(
                R.layout.account_deal_detail_item2, null);
        detailViewLL.addView(view);
        TextView moneyTv = (TextView) view.findViewById(R.id.tv_money);
        TextView scoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView intoAccountDateTv = (TextView) view
                .findViewById(R.id.tv_into_account_time);
        TextView dealTypeTv = (TextView) view.findViewById(R.id.tv_deal_type);
        TextView createDateTv = (TextView) view
                .findViewById(R.id.tv_create_date);
        TextView dealNumTv = (TextView) view.findViewById(R.id.tv_deal_num);

        moneyTv.setText(df.format(tradeEntity.amount));
        // Appending "" makes this a string, so setText never treats the number as a resource id.
        scoreTv.setText(tradeEntity.integral + "");
        intoAccountDateTv.setText(MyUtils.resloveNull(setReceiveTime()));
        dealTypeTv.setText(AccountBiz.getType(tradeEntity.tradeType));
        createDateTv.setText(MyUtils.resloveNull(tradeEntity.createTime));
        dealNumTv.setText(MyUtils.resloveNull(tradeEntity.tradeNumber));
    }

    /**
     * Returns the receive time, or the receiveAccountsType text in its place when the time is null
     * or empty.
     */
    public String setReceiveTime() {
        return TextUtils.isEmpty(tradeEntity.receiveAccountsTime) ? tradeEntity.receiveAccountsType : tradeEntity.receiveAccountsTime;
    }

    /**
     * Drops the last two characters of createTime and writes the result back into tradeEntity, so
     * each call shortens the value again. For "abcdef", the first call gives "abcd" and the second
     * gives "ab". A value of one character makes substring throw.
     */
    public String setCreateTime() {
        if (!TextUtils.isEmpty(tradeEntity.createTime)) {
            tradeEntity.createTime = tradeEntity.createTime.substring(0, tradeEntity.createTime.length() - 2);
        }
        return tradeEntity.createTime;
    }

    /**
     * Fills the third layout, which holds only the amount and the shared date, type and number
     * fields.
     */
    public void initChildView2() {
        View view = inflater.inflate(
                R.layout.account_deal_detail_item3, null);
        detailViewLL.addView(view);
        TextView moneyTv = (TextView) view.findViewById(R.id.tv_money);
        TextView intoAccountDateTv = (TextView) view
                .findViewById(R.id.tv_into_account_time);
        TextView dealTypeTv = (TextView) view.findViewById(R.id.tv_deal_type);
        TextView createDateTv = (TextView) view
                .findViewById(R.id.tv_create_date);
        TextView dealNumTv = (TextView) view.findViewById(R.id.tv_deal_num);
        moneyTv.setText(df.format(tradeEntity.amount));
        intoAccountDateTv.setText(MyUtils.resloveNull(setReceiveTime()));
        dealTypeTv.setText(AccountBiz.getType(tradeEntity.tradeType));
        createDateTv.setText(MyUtils.resloveNull(tradeEntity.createTime));
        dealNumTv.setText(MyUtils.resloveNull(tradeEntity.tradeNumber));
    }

    /**
     * Fills the fourth layout, used for trade types 1 and 5. Besides the common fields it shows
     * the order number, sender, status and remark.
     */
    public void initChildView3() {
        View view = inflater.inflate(
                R.layout.account_deal_detail_item4, null);
        detailViewLL.addView(view);
        TextView moneyTv = (TextView) view.findViewById(R.id.tv_money);
        TextView orderNumTv = (TextView) view.findViewById(R.id.tv_order_num);
        TextView senderTv = (TextView) view.findViewById(R.id.tv_sender);
        TextView intoAccountDateTv = (TextView) view
                .findViewById(R.id.tv_into_account_time);
        TextView dealTypeTv = (TextView) view.findViewById(R.id.tv_deal_type);
        TextView createDateTv = (TextView) view
                .findViewById(R.id.tv_create_date);
        TextView statusTv = (TextView) view.findViewById(R.id.tv_status);
        TextView dealNumTv = (TextView) view.findViewById(R.id.tv_deal_num);
        TextView otherTv = (TextView) view.findViewById(R.id.tv_other);

        TextView orderNumTypeTv = (TextView) view.findViewById(R.id.tv_order_num_type);
        TextView senderTypeTv = (TextView) view.findViewById(R.id.tv_sender_type);

        // An empty order number or user name hides both the value and its label, and the text is
        // still set afterwards.
        if (TextUtils.isEmpty(tradeEntity.orderNo)) {
            setViewHide(orderNumTv);
            setViewHide(orderNumTypeTv);
        }
        if (TextUtils.isEmpty(tradeEntity.userName)) {
            setViewHide(senderTv);
            setViewHide(senderTypeTv);
        }
        orderNumTv.setText(MyUtils.resloveNull(tradeEntity.orderNo));
        senderTv.setText(MyUtils.resloveNull(tradeEntity.userName));
        statusTv.setText(MyUtils.resloveNull(tradeEntity.withdrawCashType));
        otherTv.setText(MyUtils.resloveNull(tradeEntity.remark));

        moneyTv.setText(df.format(tradeEntity.amount));
        intoAccountDateTv.setText(MyUtils.resloveNull(setReceiveTime()));
        dealTypeTv.setText(AccountBiz.getType(tradeEntity.tradeType));
        createDateTv.setText(MyUtils.resloveNull(tradeEntity.createTime));
        dealNumTv.setText(MyUtils.resloveNull(tradeEntity.tradeNumber));
    }

}
