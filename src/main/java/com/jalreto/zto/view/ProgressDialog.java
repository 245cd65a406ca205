package com.jalreto.zto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jalreto.zto.R;

/**
 * Small waiting dialog: a spinner and a line of text. Touching outside never closes it; the back
 * key does only when it is cancelable.
 */
public class ProgressDialog extends Dialog {
	private TextView mTextView;

	public ProgressDialog(Context context) {
		this(context, true);
	}

	public ProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.ProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		mTextView = (TextView) findViewById(R.id.dialog_progress_text);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
