/*
 * Tells whether the device runs API level 11 (Honeycomb) or later.
 */
package com.jalreto.zto.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class PlatformUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
