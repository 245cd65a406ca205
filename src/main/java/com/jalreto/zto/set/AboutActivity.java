/*
 * Shows the about screen: a back button and title from BaseActivity, the app's version name, and
 * two rows that open other screens. onCreate sets the layout before initializeViews looks the rows
 * up by id. The activity is itself the click listener and tells the rows apart by view id.
 */
package com.jalreto.zto.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.util.MyUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements OnClickListener {
	private final String TAG = AboutActivity.class.getSimpleName();
	
	private RelativeLayout mFeedbackView;//用户反馈
	private RelativeLayout mHelpRl ;//用户指南
	private TextView mVersionText;//当前版本
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initializeViews();
	}

	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.setting_about);
		
		mFeedbackView = (RelativeLayout) findViewById(R.id.about_feedback_view);
		mHelpRl = (RelativeLayout) findViewById(R.id.about_support_view);
		mVersionText = (TextView) findViewById(R.id.about_upgrade_version_text);
		
		mFeedbackView.setOnClickListener(this);
		mHelpRl.setOnClickListener(this);
		
		// Whatever MyUtils.getVersionName returns for this context is shown as is; despite the
		// variable's name, it is the version name.
		String versionCode = MyUtils.getVersionName(this);
		mVersionText.setText(versionCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_support_view:
			Intent supportIntent = new Intent(this, HelpActivity.class);
			// HelpActivity receives "type" as an int extra of 0; the feedback row passes no
			// extras.
			supportIntent.putExtra("type", 0);
			startActivity(supportIntent);
			break;
		case R.id.about_feedback_view:
			Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		default:
			break;
		}
	}

}
