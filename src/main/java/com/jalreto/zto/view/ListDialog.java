package com.jalreto.zto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.R;

/**
 * Dialog with a title, a close view (R.id.dialog_list_dismiss) and a list to pick from.
 */
public class ListDialog extends Dialog {
	private TextView mTitleView;
	private ListView mListView;
	private View mDeleteView;

	public ListDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		mTitleView = (TextView) findViewById(R.id.dialog_list_title);
		mListView = (ListView) findViewById(R.id.dialog_list_view);
		mDeleteView = findViewById(R.id.dialog_list_dismiss);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setDeleteViewListener(View.OnClickListener listener) {
		mDeleteView.setOnClickListener(listener);
	}

	/** Limits the list to half the screen height, for long lists. */
	public void setListViewHeight() {
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
		mListView.setLayoutParams(params);
	}
}
