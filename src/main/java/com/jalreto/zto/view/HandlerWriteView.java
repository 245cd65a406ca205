package com.jalreto.zto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad. Finger strokes are drawn in black onto a transparent bitmap the size of the view,
 * which getCacheBitmap returns for saving.
 */
public class HandlerWriteView extends View {
	private Bitmap mCacheBitmap;
	private Canvas mCacheCanvas;
	private Paint mPaint = new Paint();
	private Path mPath = new Path();
	private float mLastX;
	private float mLastY;

	public HandlerWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public Bitmap getCacheBitmap() {
		return mCacheBitmap;
	}

	/** Erases everything drawn so far. */
	public void clear() {
		if (mCacheCanvas != null) {
			mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		mPath.reset();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		mCacheBitmap = bitmap;
		mCacheCanvas = canvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPath.lineTo(x, y);
			if (mCacheCanvas != null) {
				mCacheCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
