/*
 * Static and instance helpers with no shared state beyond constants, used across the app's
 * screens. isSign, initText, both setTextAndColor methods, getMaxLength, setDartitionCn and
 * setDartition need an instance; the rest are static. The resource form of setTextAndColor formats
 * the text and then passes value as the search to the String form. calcuateDistance reads the last
 * location stored in InfoCache, so that cache must be filled first. The view-height helpers return
 * without changes when no adapter is set, and they need layout params on the view.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.im.http.util.BitmapUtils;
import com.jalreto.zto.view.sortlistview.CharacterParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers: text checks and formatting, list and grid heights, images (QR codes, scaled
 * decoding, saving), app version, network and storage state, and map distance and coordinates.
 * calcuateDistance gives the great-circle distance in metres from the courier's last location in
 * InfoCache; getLauth turns a location-SDK point (GCJ-02) into the map's BD-09 coordinates.
 * initText/setTextAndColor format a string resource with the value (setTextAndColor colours the
 * value, or the first match of search); isSign tells whether any pixel differs from the top-left
 * one; setDartitionCn wraps the names into lines of at most maxLength characters, which
 * getMaxLength gives for two thirds of the screen width at 14sp.
 */
public class MyUtils {
	private static final String TAG = MyUtils.class.getSimpleName();
	private static final int QR_CODE_SIZE = 400;
	/**
	 * Radius in metres, so calcuateDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Angular factor for the sine and cosine correction terms in getLauth.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public MyUtils() {
	}

	public static boolean isNull(String str) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static String resloveNull(String str) {
		return str == null ? "" : str;
	}

	public static boolean checkPass(String psd) {
		// Only the length is checked: "123456" passes and "12345" fails.
		return psd != null && psd.length() >= 6;
	}

	public static List<String> stringToList(String str, String separator) {
		List<String> list = new ArrayList<String>();
		// String.split treats separator as a regular expression, so "." or "|" must be escaped,
		// and trailing empty pieces are dropped: "a,b,," gives [a, b].
		for (String item : str.split(separator)) {
			list.add(item);
		}
		return list;
	}

	public static String getStringPinYin(String str) {
		return CharacterParser.getInstance().getSelling(str);
	}

	public static void closeInputMethodWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void setViewImage(ImageView imageView, boolean onlySelect) {
		// With onlySelect true the image always ends up selected; otherwise its selected state is
		// flipped.
		imageView.setSelected(onlySelect || !imageView.isSelected());
	}

	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// MARGIN 1 keeps a one-module quiet zone. The loop below reads the matrix size back
		// instead of assuming 400.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row at y * width + x, the layout setPixels expects with
				// a stride of width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static void saveMyBitmap(String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		// Only a ".jpg" ending, in any case, gives JPEG; ".jpeg" or ".png" both give PNG.
		Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".jpg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			// Failures are only logged, so the caller cannot tell whether the file was written.
			LogUtil.e(TAG, e, e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}
		}
	}

	public static Bitmap getBigFitSizeImg(String filePath, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return BitmapUtils.getBitmap(filePath, dm.widthPixels, dm.heightPixels, null);
	}

	public static Bitmap getSmallImg(String filePath, Context context) {
		if (!new File(filePath).isFile()) {
			return null;
		}
		// The same quarter of the screen width bounds both sides: 270 by 270 on a 1080-pixel-wide
		// screen.
		int size = context.getResources().getDisplayMetrics().widthPixels / 4;
		return BitmapUtils.getBitmap(filePath, size, size, null);
	}

	public boolean isSign(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The top-left pixel is taken as the background, so a bitmap of one uniform colour returns
		// false.
		int background = bitmap.getPixel(0, 0);
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			// One row at a time is read into a reused buffer, and the first differing pixel ends
			// the scan.
			bitmap.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				if (row[x] != background) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e, e.getMessage());
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e, e.getMessage());
			return "";
		}
	}

	public static boolean isHaveSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static double calcuateDistance(Context context, Double latitude, Double longitude) {
		InfoCache cache = InfoCache.getInstance();
		double lat1 = Math.toRadians(cache.getLatitude());
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(longitude - cache.getLongitude());
		// Haversine formula. For two points one degree of latitude apart on the same meridian, a =
		// sin²(0.008727) ≈ 7.615e-5 and the distance is about 111319 metres.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Math.min keeps the asin argument at most 1 when rounding pushes the root slightly above
		// it.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	public static LatLng getLauth(LatLng point) {
		double x = point.longitude;
		double y = point.latitude;
		// The point becomes a radius z and an angle theta around the origin, each nudged by a
		// small term driven by the other coordinate, then is converted back and shifted; sin gives
		// latitude and cos gives longitude.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 40-pixel rows with a 1-pixel divider give 122.
		// Padding is not added here.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1);
		listView.setLayoutParams(params);
	}

	public static void setRedListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height += listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren(GridView gridView, int numColumns, boolean withSpacing) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Rounds up, so 7 items in 3 columns give 3 rows. numColumns must be above 0.
		int rows = (count + numColumns - 1) / numColumns;
		int itemHeight = 0;
		if (count > 0) {
			View item = adapter.getView(0, null, gridView);
			item.measure(0, 0);
			// Only the first item is measured, and every row is taken to have its height.
			itemHeight = item.getMeasuredHeight();
		}
		int totalHeight = rows * itemHeight;
		if (withSpacing && rows > 1) {
			// Three rows of 100 pixels with 10-pixel spacing give 320 before padding.
			totalHeight += (rows - 1) * gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	public void initText(Context context, TextView textView, int resId, String value) {
		// The string resource needs a format specifier such as %s to take value.
		textView.setText(String.format(context.getResources().getString(resId), value));
	}

	public void setTextAndColor(Context context, int resId, String value, TextView textView, int color) {
		String text = String.format(context.getResources().getString(resId), value);
		setTextAndColor(context, text, value, textView, color);
	}

	public void setTextAndColor(Context context, String text, String search, TextView textView, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (!isNull(search)) {
			// The match ignores case and only the first occurrence is coloured; a blank search
			// leaves the text plain.
			int start = text.toLowerCase().indexOf(search.toLowerCase());
			if (start >= 0) {
				builder.setSpan(new ForegroundColorSpan(color), start, start + search.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(builder);
	}

	public int getMaxLength(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		// Integer division runs first: 1080 * 2 / 3 = 720, and a 42-pixel character width then
		// gives 17 characters per line.
		return (int) (dm.widthPixels * 2 / 3 / paint.measureText("中"));
	}

	public String setDartitionCn(List<String> items, int maxLength, String separator) {
		StringBuilder result = new StringBuilder();
		int lineLength = 0;
		for (String item : items) {
			// A break comes before any item whose separator and text would pass maxLength. The
			// first item of a line is never moved, so one long item can exceed it. With "ab",
			// "cde", "f", maxLength 6 and ",": 2+1+3 = 6 fits, 6+1+1 = 8 breaks, giving
			// "ab,cde\nf".
			if (lineLength > 0 && lineLength + separator.length() + item.length() > maxLength) {
				result.append("\n");
				lineLength = 0;
			} else if (lineLength > 0) {
				result.append(separator);
				lineLength += separator.length();
			}
			result.append(item);
			lineLength += item.length();
		}
		return result.toString();
	}

	public String setDartition(List<String> items) {
		StringBuilder result = new StringBuilder();
		for (String item : items) {
			if (result.length() > 0) {
				// Items are joined by the ideographic comma, with none before the first or after
				// the last.
				result.append("、");
			}
			result.append(item);
		}
		return result.toString();
	}
}
