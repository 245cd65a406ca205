package com.jalreto.zto.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image cropper: a square frame sits in the middle of the view and the image can be dragged and
 * pinch-zoomed under it, always covering the frame. clip() returns the part inside the frame.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private Matrix mMatrix;
	private RectF mClipRect;
	private Paint mShadePaint;
	private Paint mBorderPaint;
	private ScaleGestureDetector mScaleDetector;
	private boolean mInitialized;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mMatrix = new Matrix();
		mClipRect = new RectF();
		mShadePaint = new Paint();
		mShadePaint.setColor(Color.argb(153, 0, 0, 0));
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mInitialized = false;
		if (mMatrix != null) {
			initMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || !mInitialized) {
			initMatrix();
		}
	}

	/** Centres the image, scaled so that it just covers the frame. */
	private void initMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float margin = 20 * getResources().getDisplayMetrics().density;
		float side = Math.min(width, height) - 2 * margin;
		mClipRect.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		float scale = Math.max(side / dw, side / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
		setImageMatrix(mMatrix);
		mInitialized = true;
	}

	/** The image inside the frame at the current zoom, or null while there is no image. */
	public Bitmap clip() {
		Drawable drawable = getDrawable();
		if (drawable == null || !mInitialized) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap((int) mClipRect.width(), (int) mClipRect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-mClipRect.left, -mClipRect.top);
		canvas.concat(mMatrix);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mInitialized) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, mClipRect.top, mShadePaint);
		canvas.drawRect(0, mClipRect.bottom, width, height, mShadePaint);
		canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
		canvas.drawRect(mClipRect.right, mClipRect.top, width, mClipRect.bottom, mShadePaint);
		canvas.drawRect(mClipRect, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInitialized) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastPointerCount = count;
			mLastX = x;
			mLastY = y;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepFrameCovered();
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		RectF rect = getImageRect();
		float minFactor = Math.max(mClipRect.width() / rect.width(), mClipRect.height() / rect.height());
		factor = Math.max(factor, minFactor);
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepFrameCovered();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private RectF getImageRect() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	private void keepFrameCovered() {
		RectF rect = getImageRect();
		float dx = 0;
		float dy = 0;
		if (rect.left > mClipRect.left) {
			dx = mClipRect.left - rect.left;
		} else if (rect.right < mClipRect.right) {
			dx = mClipRect.right - rect.right;
		}
		if (rect.top > mClipRect.top) {
			dy = mClipRect.top - rect.top;
		} else if (rect.bottom < mClipRect.bottom) {
			dy = mClipRect.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}
}
