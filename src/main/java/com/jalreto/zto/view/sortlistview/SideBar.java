/*
 * Splits its height into 27 equal rows, one per entry of LETTERS, and draws each letter centred in
 * its row. The row under the finger is drawn blue and bold. mChoose links touch and drawing: a
 * touch sets it and redraws, and a release or cancel resets it.
 */
package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalreto.zto.R;

/**
 * Vertical A-Z index bar. Touching or sliding over it reports the letter under the finger.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is touched.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(21, 168, 220) : Color.rgb(102, 102, 102));
			mPaint.setFakeBoldText(i == mChoose);
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			// Subtracting the mean of ascent, which is negative, and descent puts the text's
			// vertical middle on the row's middle.
			float y = singleHeight * i + singleHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 540 gives 20-pixel rows, and y 105 gives index 5, F. A y below the
		// bar, or more than a row above it, gives an index outside 0..26, which is skipped below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			return true;
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background);
			break;
		}
		// Only a change of letter is reported, so sliding within one row calls the listener once.
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		return true;
	}
}
