/*
 * Dialog-style activity that shows a pushed news or activity message passed as JSON in the toNews
 * extra. initData parses it with Gson and fills body, time and title; invalid JSON or an empty
 * body is logged and leaves the layout's default text. Each of the three wired views closes the
 * dialog, and no button does more than that.
 */
package com.jalreto.zto.activitys;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.MessageEntity;
import com.umeng.analytics.MobclickAgent;

public class PersionalCenterNewsDialog extends Activity implements View.OnClickListener {
	private static final String TAG = "PersionalCenterNewsDialog";
	private String fromIntent;
	private MessageEntity message;
    private TextView title;
    private TextView time;
    private TextView body;
	private SQLiteDatabase db;
	private ImageView deleteView;
	private Button positiveButton;
	private Button negativeButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_news_dialog);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		fromIntent = getIntent().getStringExtra("toNews");
		// A parse exception skips the assignment below, so message stays null on that path.
		message = null;
		try {
			message = new Gson().fromJson(fromIntent, MessageEntity.class);
		} catch (Exception e) {
			Log.i(TAG, "推送活动消息或者新闻json解析失败" + fromIntent);
			return;
		}
		// The body is required; title and time are optional and replace the layout text only when
		// non-empty.
		if (message == null || TextUtils.isEmpty(message.getBody())) {
			Log.i(TAG, "推送活动或者消息返回内容为空");
			return;
		}
		// The body is parsed as HTML, so markup in the push is rendered rather than shown as raw
		// tags.
		body.setText(Html.fromHtml(message.getBody()));
        if (!TextUtils.isEmpty(message.getTime())) {
            time.setText(message.getTime());
        }
        if (!TextUtils.isEmpty(message.getTitle())) {
            title.setText(message.getTitle());
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initListener() {
		deleteView.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	private void initView() {
        title = (TextView) findViewById(R.id.tv_message_item_title);
        time = (TextView) findViewById(R.id.tv_message_item_time);
		body = (TextView) findViewById(R.id.tv_message_item_body);
		deleteView = (ImageView) findViewById(R.id.imgv_cancle);
		positiveButton = (Button) findViewById(R.id.right_button);
		negativeButton = (Button) findViewById(R.id.left_button);
	}

	@Override
	public void onClick(View v) {
		// finish() runs for every click, so the right_button case adds no extra behavior.
		finish();
		switch (v.getId()) {
		case R.id.right_button:
			break;
		}
	}

}
