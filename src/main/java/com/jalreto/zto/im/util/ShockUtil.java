package com.jalreto.zto.im.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone for a number of milliseconds.
 */
public class ShockUtil {

	public static void Vibrate(Context context, int milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
