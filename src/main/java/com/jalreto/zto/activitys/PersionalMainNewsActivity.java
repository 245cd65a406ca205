/*
 * A message menu screen for the personal center. initview places the layout in the inherited
 * container and finds the rows, and initData hides the collect row unless the stored courier type
 * is 1. initListener routes the return control and each row to onClick, which opens the
 * notification screen, the collect list or the contact screen. The handler turns message codes 21,
 * 22 and 1000 into short toasts.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.im.ContactActivity;
import com.jalreto.zto.personal.ui.profile.MessageCenterActivity;
import com.jalreto.zto.util.SpUtil;

/**
 * 个人中心-消息
 */
public class PersionalMainNewsActivity extends BaseKtActivity<Entity> {

	private LinearLayout notificationLL;
	private LinearLayout collectLL;
	private LinearLayout communicationLL;
	private ImageView lineIv;

	private Context con;
	private Dialog loaddialog;

	@Override
	public void initview() {
		// initData reads courier info through con, so con has to be set here before that call.
		con = this;
		// The layout is inflated without a parent and then appended to baseViewLL, which this
		// class inherits rather than declares.
		View view = inflater.inflate(R.layout.persional_main_news, null);
		baseViewLL.addView(view);

		initLeftView();
		initTitleView(1, R.string.title_psrsonal_center_news);

		// These lookups go through the activity's view tree, so they only find the rows after the
		// addView above; run earlier, they would return null.
		notificationLL = (LinearLayout) findViewById(R.id.ll_news_notification);
		collectLL = (LinearLayout) findViewById(R.id.ll_news_collect);
		communicationLL = (LinearLayout) findViewById(R.id.ll_news_communication);
		lineIv = (ImageView) findViewById(R.id.iv_collect_line);
		
	}

	@Override
	public void initData() {

        // 非快递员时隐藏收藏
        // 取得快员信息
        // 1:快递员， 2：代收点
        if (1 != SpUtil.getCourierInfo(con).type) {
            collectLL.setVisibility(View.GONE);
            lineIv.setVisibility(View.GONE);
        }

	}

	@Override
	public void initListener() {
		// The activity itself is the listener for every row, so each tap ends up in the id switch
		// in onClick.
		returnLL.setOnClickListener(this);
		notificationLL.setOnClickListener(this);
		collectLL.setOnClickListener(this);
		communicationLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			this.finish();
			break;
		//通知
		case R.id.ll_news_notification:
			Intent notificationIntent=new Intent(this,MessageCenterActivity.class);
			startActivity(notificationIntent);
			break;
		case R.id.ll_news_collect:
			//收藏
			Intent newsIntent=new Intent(this,PersionalNewsCollectActivity.class);
			startActivity(newsIntent);
			break;
		case R.id.ll_news_communication:
			Intent intent=new Intent();
			//跳转到联系人画面
			intent.setClass(this,ContactActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 消息
	 */
	private Handler handler = new Handler() {
		// Codes outside 21, 22 and 1000 fall through the switch and do nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 21:
					Toast.makeText(PersionalMainNewsActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					break;
				case 22:
					Toast.makeText(PersionalMainNewsActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					break;
				case 1000:
					Toast.makeText(PersionalMainNewsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

}
