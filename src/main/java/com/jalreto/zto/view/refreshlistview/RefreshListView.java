package com.jalreto.zto.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalreto.zto.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header and a "more" footer. Pulling the list down from its top
 * past the header height and releasing calls OnRefreshListener.onRefresh(); tapping the footer's
 * more button calls OnRefreshMoreListener.onMoreRefresh(). The header counts as list position 0.
 */
public class RefreshListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel of header travel. */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsView;
	private TextView mLastUpdatedView;
	private int mHeadHeight;
	private int mState = DONE;
	private boolean mRecording;
	private int mStartY;

	private View mMoreButton;
	private View mLoadingView;
	private boolean mShowMore;
	private boolean mLoadingMore;

	private OnRefreshListener mRefreshListener;
	private OnRefreshMoreListener mRefreshMoreListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshMoreListener {
		void onMoreRefresh();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.ua_rlv_head, this, false);
		mArrowView = (ImageView) mHeadView.findViewById(R.id.ua_rlv_head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.ua_rlv_head_progressBar);
		mTipsView = (TextView) mHeadView.findViewById(R.id.ua_rlv_head_tipsTextView);
		mLastUpdatedView = (TextView) mHeadView.findViewById(R.id.ua_rlv_head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);
		addHeaderView(mHeadView, null, false);

		View footView = inflater.inflate(R.layout.def_list_footer, this, false);
		mMoreButton = footView.findViewById(R.id.btn_list_footer_more);
		mLoadingView = footView.findViewById(R.id.ll_list_footer_view_loading);
		mMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshMoreListener != null && !mLoadingMore) {
					mLoadingMore = true;
					mMoreButton.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.VISIBLE);
					mRefreshMoreListener.onMoreRefresh();
				}
			}
		});
		mMoreButton.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		updateHeadView();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnRefreshMoreListener(OnRefreshMoreListener listener) {
		mRefreshMoreListener = listener;
	}

	/** Shows or hides the footer's more button; while more is loading it shows when loading ends. */
	public void setShowMoreButton(boolean show) {
		mShowMore = show;
		if (!mLoadingMore) {
			mMoreButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void onRefreshComplete() {
		if (mState == REFRESHING) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			mLastUpdatedView.setText(getContext().getString(R.string.ua_rlv_list_head_least_update_str)
					+ format.format(new Date()));
		}
		mState = DONE;
		updateHeadView();
	}

	public void onMoreRefshComplete() {
		mLoadingMore = false;
		mLoadingView.setVisibility(View.GONE);
		mMoreButton.setVisibility(mShowMore ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0 && mState != REFRESHING) {
				mRecording = true;
				mStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && getFirstVisiblePosition() == 0 && mState != REFRESHING) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording && mState != REFRESHING) {
				int pull = (y - mStartY) / RATIO;
				int state;
				if (pull >= mHeadHeight) {
					state = RELEASE_TO_REFRESH;
				} else if (pull > 0) {
					state = PULL_TO_REFRESH;
				} else {
					state = DONE;
				}
				if (state != mState) {
					mState = state;
					updateHeadView();
				}
				if (mState != DONE) {
					setHeadPadding(pull - mHeadHeight);
					setSelection(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				updateHeadView();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
				cancelPress(ev);
				return true;
			} else if (mState == PULL_TO_REFRESH) {
				mState = DONE;
				updateHeadView();
				cancelPress(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Lets the list drop its pressed row without treating the release as a click. */
	private void cancelPress(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}

	private void updateHeadView() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mArrowView.setVisibility(View.VISIBLE);
			mArrowView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.ua_rlv_list_head_down_update_str);
			break;
		case RELEASE_TO_REFRESH:
			mArrowView.setVisibility(View.VISIBLE);
			mArrowView.setRotation(180);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.ua_rlv_list_head_up_update_str);
			break;
		case REFRESHING:
			setHeadPadding(0);
			mArrowView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsView.setText(R.string.ua_rlv_list_head_waitting_update_str);
			break;
		default:
			setHeadPadding(-mHeadHeight);
			mArrowView.setVisibility(View.VISIBLE);
			mArrowView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.ua_rlv_list_head_down_update_str);
			break;
		}
	}
}
