/*
 * Both getBitmap variants first read only the bounds, then pick a power-of-two sample size through
 * calculateInSampleSize, decode at that size, and hand the result to changeBitmapSize for the
 * exact fit. The sampled intermediate is recycled whenever scaling produced a new bitmap.
 * readPictureDegree and rotaingImageView are separate steps: the caller reads the angle from the
 * file and then rotates the bitmap it decoded.
 */
package com.jalreto.zto.im.http.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes images no larger than a given size, scales them down (keeping the aspect ratio; a bitmap
 * that already fits is returned as it is, and no bitmap passed in is recycled) and turns them
 * upright by their EXIF orientation. A size of 0 or less means no limit.
 */
public class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight) {
		return getBitmap(data, maxWidth, maxHeight, null);
	}

	/**
	 * A caller's options object is modified: inJustDecodeBounds and inSampleSize are overwritten,
	 * and its other settings carry into the final decode. If the data can't be decoded, bitmap is
	 * null, changeBitmapSize returns that same null, nothing is recycled and null is returned.
	 */
	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Bitmap scaled = changeBitmapSize(maxWidth, maxHeight, bitmap);
		// Only the sampled intermediate is recycled, never the bitmap being returned.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills the options and returns no pixels.
		decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decodeFile(filePath, options);
		Bitmap scaled = changeBitmapSize(maxWidth, maxHeight, bitmap);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** BitmapFactory.decodeFile through a stream opened and closed here; null when the file can't be read. */
	private static Bitmap decodeFile(String filePath, BitmapFactory.Options options) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + filePath, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + filePath, e);
				}
			}
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		if (maxWidth <= 0 || maxHeight <= 0) {
			return sampleSize;
		}
		// Keeps the sample size as large as possible while the sampled image still covers the
		// limits, so changeBitmapSize only ever shrinks. Example: 3000x2000 into 800x600 doubles
		// to 2 (1500x1000), then stops because 750 is under 800.
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap changeBitmapSize(int maxWidth, int maxHeight, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
			return bitmap;
		}
		// Taking the smaller ratio makes both sides fit. Example: 1500x1000 into 800x600 gives
		// min(0.533, 0.6) = 0.533, so the result is 800x533.
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		// The floor of 1 keeps a very thin image from rounding down to a width or height of 0,
		// which createScaledBitmap rejects.
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static int readPictureDegree(String path) {
		// Flipped, undefined and normal orientations all give 0, and so does an unreadable file.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.e(TAG, "readPictureDegree " + path, e);
		}
		return degree;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// For 90 or 270 degrees the result has width and height swapped. The input bitmap is left
		// as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
