/*
 * Dialog-styled activity announcing a pushed red packet. It parses the push JSON from its intent,
 * shows the amount, and dims the screen behind it. onCreate looks up views before initData fills
 * them and attaches listeners last. If the payload cannot be read, the dialog closes itself.
 * Closing it with the icon sends a receipt with status 1, while the button sends status 0 and
 * opens the red packet screen; both receipts carry the courier's node id.
 */
package com.jalreto.zto.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.BasePushEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.redpacket.PushRedPacket;
import com.jalreto.zto.personal.ui.redpacket.HaveRedPacket;
import com.jalreto.zto.presenter.ReceiptPresenter;
import com.jalreto.zto.presenter.impl.ReceiptPresenterImpl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.PlatformUtils;
import com.jalreto.zto.util.SpUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedPacketDialog extends Activity implements View.OnClickListener {
    private final String TAG = RedPacketDialog.class.getSimpleName();
    public static final String PAYMENT_TYPE = "paymentType";
    public static final String PAYMENT_MES = "paymentMes";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_RED_PACKET = "";
    private Button  toRedPacketBtn;
    private TextView cashTv, activityTv;
    private ImageView closeIv;

    private int type;
    private String fromIntent;
    private BasePushEntity<PushRedPacket> redPakcet;

    private ReceiptPresenter mReceiptPresenter;
    private String uuid = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PlatformUtils.hasHoneycomb()) {
            // Outside touches cannot dismiss it, so only the close icon or the button ends the
            // dialog.
            setFinishOnTouchOutside(false);
        }

        setContentView(R.layout.red_packet_dialog);
        User user = SpUtil.getCourierInfo(getApplication());
        uuid = user.im.node;
        // Always dimmed; unlike the message dialog, no theme is read.
        setScreenBgDarken();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mReceiptPresenter = new ReceiptPresenterImpl();
        Intent intent = getIntent();
        type = intent.getIntExtra(MESSAGE_TYPE, 0);
        fromIntent = intent.getStringExtra(MESSAGE_RED_PACKET);
        // Any failure in this block ends up in the catch, which logs the raw payload and closes
        // the dialog. That covers a parse exception and also a null result, since reading its data
        // field then throws.
        try {
             redPakcet = (BasePushEntity<PushRedPacket>) JsonParser.json2Object(fromIntent, new TypeToken<BasePushEntity<PushRedPacket>>() {
            }.getType());
            // Concatenation makes the argument a String whatever the amount's type, so setText
            // shows it as text.
            cashTv.setText(""+redPakcet.data.amount);
            // The same amount is embedded in the activity description line.
            activityTv.setText("快途抽奖活动"+redPakcet.data.amount+"元红包");
        } catch (Exception e) {
            LogUtil.i(TAG, "推送活动消息或者新闻json解析失败" + fromIntent);
            finish();
        }


    }


    /**
     * 背景变暗
     */
    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With the dim flag set, 0.6 on the 0-to-1 dim scale darkens what lies behind the dialog.
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
    }

    /**
     * 背景高亮
     */
    private void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The flag stays set, but amount 0.0 leaves the background undimmed.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }


    /**
     * 初始化监听事件
     */
    private void initListener() {
        toRedPacketBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        toRedPacketBtn = (Button) findViewById(R.id.btn_to_red_packet);
        closeIv = (ImageView) findViewById(R.id.iv_close);
        cashTv = (TextView) findViewById(R.id.tv_cash);
        activityTv = (TextView) findViewById(R.id.tv_activity);
    }


    @Override
    public void onClick(View v) {
        // finish does not stop this method; the receipt and navigation below still run.
        finish();
        switch (v.getId()) {

            case R.id.iv_close: // 取消
                // redPakcet is set by initData; status "1" records that the dialog was closed.
                mReceiptPresenter.request(redPakcet.messageId, String.valueOf(1), uuid);
                break;

            case R.id.btn_to_red_packet:
                toMessageCenterActivity();
                // The red packet screen is started before the status "0" receipt is sent.
                mReceiptPresenter.request(redPakcet.messageId, String.valueOf(0), uuid);
                break;

        }
    }

    /**
     * 跳转到红包页面
     */
    private void toMessageCenterActivity() {
        Intent intent = new Intent(this, HaveRedPacket.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
