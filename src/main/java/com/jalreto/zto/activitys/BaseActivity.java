/*
 * Abstract activity that places every subclass screen under a shared title bar. onCreate installs
 * the view_status frame and wires its back and function views. The overridden setContentView
 * methods then put the subclass layout into the frame's content_view FrameLayout. Subclasses
 * change the bar through the setters and override onBackListener or onFunctionListener to react to
 * taps, while analytics calls are paired with resume and pause.
 */
package com.jalreto.zto.activitys;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 顶部有标题的布局
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	private final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * 返回View
	 */
	private View mBackView;
	/**
	 * back_text,this can set only text
	 */
	private TextView mBackTextView;
	/**
	 * 标题栏中间显示的View
	 */
	private TextView mTitleView;
	/**
	 * 标题栏右上方显示的View
	 */
	private TextView mFunctionView;
	/**
	 * 内容页显示的view
	 */
	private FrameLayout mContentView;

	/**
	 * LayoutInflater类是代码实现中获取布局文件并生成View的类
	 */
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version because this class's own setContentView targets
		// mContentView, which exists only after this frame is inflated and initializeViews has
		// run.
		super.setContentView(R.layout.view_status);
		mInflater = LayoutInflater.from(this);
		initializeViews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new locale's country; no views are rebuilt here.
		Log.i(TAG, newConfig.locale.getDisplayCountry());
	}

	@Override
	public void setContentView(int layoutResID) {
		// Needs onCreate to have run first, since mInflater and mContentView are null before that.
		// Inflating with no parent drops the layout root's own size attributes, so match-parent
		// params are supplied when adding.
		View view = mInflater.inflate(layoutResID, null);
		// android: layout_width="match_parent" android:
		// layout_height="match_parent"
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Clears the previous content so each call replaces the screen body rather than stacking
		// on it.
		mContentView.removeAllViews();
		mContentView.addView(view, params);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mContentView.removeAllViews();
		mContentView.addView(view, params);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentView.removeAllViews();
		mContentView.addView(view, params);
	}

	private void initializeViews() {

		mBackView = super.findViewById(R.id.status_back_view);
		mBackTextView = (TextView) super.findViewById(R.id.status_back_text);
		mTitleView = (TextView) super.findViewById(R.id.status_title);
		mFunctionView = (TextView) super.findViewById(R.id.status_function);
		mContentView = (FrameLayout) super.findViewById(R.id.content_view);

		// Tap handlers delegate to overridable hooks, so subclasses change back or function
		// behaviour without touching the views.
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackListener();
			}
		});

		mFunctionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFunctionListener();
			}
		});

	}

	protected void setBackViewVisibility(int value) {
		mBackView.setVisibility(value);
	}

	public void setBackViewText(int resid) {
		mBackTextView.setText(resid);
	}

	public void setBackViewText(String resid) {
		mBackTextView.setText(resid);
	}

	public void setTitleText(int resid) {
		mTitleView.setText(resid);
	}

	public void setTitleText(String resid) {
		mTitleView.setText(resid);
	}

	protected void setFunctionViewVisibility(int value) {
		mFunctionView.setVisibility(value);
	}

	protected void setFunctionText(int resid) {
		mFunctionView.setText(resid);
	}

	protected void setFunctionText(String resid) {
		mFunctionView.setText(resid);
	}

	/**
	 * The default back action closes the activity; override it to intercept.
	 */
	protected void onBackListener() {
		this.finish();
	}

	/**
	 * Empty by default, so taps on the function view do nothing unless a subclass overrides this.
	 */
	protected void onFunctionListener() {
	}
	
	
	/**
	 * 切换语言
	 * 中文简体：Locale.SIMPLIFIED_CHINESE 中文繁体：Locale.TRADITIONAL_CHINESE
	 * 美国英文：Locale.US 英国英文：Locale.UK
	 * 
	 * @param language
	 */
	public void switchLanguage(Locale language) {
		// Writes the locale into the shared Resources configuration. Strings looked up afterwards
		// use it, while text already set on views stays until it is set again.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = language;
		resources.updateConfiguration(config, dm);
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
}
