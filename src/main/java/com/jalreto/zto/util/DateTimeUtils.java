/*
 * Formats a Date with a SimpleDateFormat pattern in the device's default locale, creating a new
 * formatter on every call.
 */
package com.jalreto.zto.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a SimpleDateFormat pattern.
 */
public class DateTimeUtils {

	public static String parseTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
