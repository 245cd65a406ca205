/*
 * Dialog-styled activity shown for a pushed message. It reads the message JSON from its intent,
 * fills in title, time and body, and picks a dimmed or clear background from the message theme.
 * onCreate runs setup in a fixed order: views are looked up before initData writes to them, and
 * listeners are attached last. Either button closes the dialog. When a message was parsed, each
 * button also sends a receipt through ReceiptPresenter with the courier's node id and status 0 for
 * confirm or 1 for cancel; confirm also opens the message center.
 */
package com.jalreto.zto.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.dto.profile.MessageDto;
import com.jalreto.zto.personal.ui.profile.MessageCenterActivity;
import com.jalreto.zto.presenter.ReceiptPresenter;
import com.jalreto.zto.presenter.impl.ReceiptPresenterImpl;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.PlatformUtils;
import com.jalreto.zto.util.SpUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PushPaymentDialogActivity extends Activity implements View.OnClickListener {

    private final String TAG = PushPaymentDialogActivity.class.getSimpleName();
    public static final String PAYMENT_TYPE = "paymentType";
    public static final String PAYMENT_MES = "paymentMes";
    public static final String MESSAGE_TYPE = "message_type";
    private Button sureButton, canlButton;
    private TextView mMessageBody, mMessageTime, mMessageTitle;
    private int type;
    private String fromIntent;
    private MessageDto messageDto = null;
    private ReceiptPresenter mReceiptPresenter;
    private String uuid = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PlatformUtils.hasHoneycomb()) {
            // Touches outside the window do not close it, so the user must answer with a button;
            // the call exists only from Honeycomb on.
            setFinishOnTouchOutside(false);
        }

        setContentView(R.layout.kt_push_dialog_news);
        User user = SpUtil.getCourierInfo(getApplication());
        // Node id of the stored courier, sent as the third argument of each receipt request.
        uuid = user.im.node;
        // Starts undimmed; initData may switch to dimmed once the message theme is known.
        setScreenBgLight();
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
        // Only type 13 is handled; any other type leaves the views with their layout text and
        // messageDto null, so the buttons send no receipt.
        type = intent.getIntExtra(MESSAGE_TYPE, 0);
        fromIntent = intent.getStringExtra(PAYMENT_TYPE);

        switch (type) {
            case 13:
                // Any parse exception logs the raw payload and returns early, leaving messageDto
                // null and the views unfilled.
                try {
                    messageDto = new Gson().fromJson(fromIntent, MessageDto.class);
                } catch (Exception e) {
                    LogUtil.i(TAG, "推送活动消息或者新闻json解析失败" + fromIntent);
                    return;
                }
                if (messageDto != null) {
                    // Theme 0 dims the background behind the dialog; any other theme keeps it
                    // clear.
                    if (messageDto.getTheme() == 0) {
                        setScreenBgDarken();
                    } else {
                        setScreenBgLight();
                    }
                    // Each field is set only when non-empty, so blank values keep the layout's
                    // text; the summary is rendered as HTML, so its tags become styling.
                    if (!TextUtils.isEmpty(messageDto.getData().getSummary()))
                        mMessageBody.setText(Html.fromHtml(messageDto.getData().getSummary()));
                    if (!TextUtils.isEmpty(messageDto.getData().getTime()))
                        mMessageTime.setText(messageDto.getData().getTime());
                    if (!TextUtils.isEmpty(messageDto.getData().getTitle()))
                        mMessageTitle.setText(messageDto.getData().getTitle());
                } else {
                    LogUtil.i(TAG, "推送活动或者消息返回内容为空");
                }
                break;
        }
    }


    /**
     * 背景变暗
     */
    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With the dim flag set, 0.6 on the 0-to-1 dim scale darkens whatever lies behind this
        // window.
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
    }

    /**
     * 背景高亮
     */
    private void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dim flag stays set, but with amount 0.0 nothing behind the window is darkened.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
    }


    /**
     * 初始化监听事件
     */
    private void initListener() {
        sureButton.setOnClickListener(this);
        canlButton.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        sureButton = (Button) findViewById(R.id.sure_button);
        canlButton = (Button) findViewById(R.id.cancle_button);

        mMessageBody = (TextView) findViewById(R.id.tv_message_item_body);
        mMessageTime = (TextView) findViewById(R.id.tv_message_item_time);
        mMessageTitle = (TextView) findViewById(R.id.tv_title);
    }


    @Override
    public void onClick(View v) {
        // finish only schedules closing; the switch below still runs, so the receipt and
        // navigation happen after it.
        finish();
        switch (v.getId()) {
            case R.id.sure_button:
                // Receipt status "0" records a confirm; it is skipped when no message was parsed.
                if (messageDto != null)
                    mReceiptPresenter.request(messageDto.getMessageId(), String.valueOf(0), uuid);
                toMessageCenterActivity();
                break;
            case R.id.cancle_button: // 取消
                // Status "1" records a cancel, and no other screen is opened.
                if (messageDto != null)
                    mReceiptPresenter.request(messageDto.getMessageId(), String.valueOf(1), uuid);
                break;
        }
    }

    /**
     * 跳转到消息中心
     */
    private void toMessageCenterActivity() {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
