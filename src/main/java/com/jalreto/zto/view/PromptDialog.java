package com.jalreto.zto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalreto.zto.R;

/**
 * Alert dialog with a title bar (title and close view), a message and either a positive/negative
 * button pair or a single neutral button. A dialog built with cancelable false can't be closed by
 * the back key or a touch outside.
 */
public class PromptDialog extends Dialog {
	private View mTitleLayout;
	private TextView mTitleView;
	private TextView mContentView;
	private View mDeleteView;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private Button mNeutralButton;

	public PromptDialog(Context context, boolean cancelable) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		mTitleLayout = findViewById(R.id.dialog_alert_title_layout);
		mTitleView = (TextView) findViewById(R.id.dialog_alert_title);
		mContentView = (TextView) findViewById(R.id.dialog_alert_content);
		mDeleteView = findViewById(R.id.dialog_alert_dismiss);
		mPositiveButton = (Button) findViewById(R.id.dialog_alert_positive);
		mNegativeButton = (Button) findViewById(R.id.dialog_alert_negative);
		mNeutralButton = (Button) findViewById(R.id.dialog_alert_neutral);
		setNeutralButtonVisibile(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitleView.setText(titleId);
	}

	/** @param resId a color or drawable resource for the title bar */
	public void setTitleBackground(int resId) {
		mTitleLayout.setBackgroundResource(resId);
	}

	public void setContent(String content) {
		mContentView.setText(content);
	}

	public void setDeleteViewVisibile(int visibility) {
		mDeleteView.setVisibility(visibility);
	}

	/** The neutral button replaces the positive/negative pair while it is visible. */
	public void setNeutralButtonVisibile(int visibility) {
		mNeutralButton.setVisibility(visibility);
		int pair = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
		mPositiveButton.setVisibility(pair);
		mNegativeButton.setVisibility(pair);
	}

	public void setNeutralText(String text) {
		mNeutralButton.setText(text);
	}

	public void setPositiveText(String text) {
		mPositiveButton.setText(text);
	}

	public void setNeutralListener(View.OnClickListener listener) {
		mNeutralButton.setOnClickListener(listener);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		mPositiveButton.setOnClickListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener) {
		mNegativeButton.setOnClickListener(listener);
	}

	public void setDeleteViewListener(View.OnClickListener listener) {
		mDeleteView.setOnClickListener(listener);
	}
}
