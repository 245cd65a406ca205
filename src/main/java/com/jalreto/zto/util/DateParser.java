/*
 * Converts between millisecond times and text using the device's default time zone. Each method
 * builds its own SimpleDateFormat on every call, so no formatter instance is shared between calls.
 */
package com.jalreto.zto.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 格式化日期
 */
public class DateParser {
    private static final String TAG = "DateParser";

    private static final String DATEFORMAT = "yyyy-MM-dd";
    private static final String DATEFORMAT1 = "yyyy-MM-dd HH:mm";

    public static String dateToString(long date) {
        DateFormat formatter = new SimpleDateFormat(DATEFORMAT);
        String selectDate = formatter.format(date);
        return selectDate;
    }

    public static String dateToString1(long date) {
        DateFormat formatter = new SimpleDateFormat(DATEFORMAT1);
        String selectDate = formatter.format(date);
        return selectDate;
    }


    /**
     * The pattern starts with a space, so results look like " 08:30".
     */
    public static String dateToHour(long date) {
        DateFormat formatter = new SimpleDateFormat(" HH:mm");
        String selectDate = formatter.format(date);
        return selectDate;
    }


    /**
     * The pattern also starts with a space, giving text such as " 03-15 08:30".
     */
    public static String dateToMonth(long date) {
        DateFormat formatter = new SimpleDateFormat(" MM-dd HH:mm");
        String selectDate = formatter.format(date);
        return selectDate;
    }

    /**
     * Parses a yyyy-MM-dd string to its local midnight in milliseconds; text that fails to parse
     * is logged and yields 0.
     */
    public static long StringToDate(String dateStr) {
        DateFormat format = new SimpleDateFormat(DATEFORMAT);

        Long l;
        try {

            l = format.parse(dateStr).getTime();

        } catch (ParseException e) {
            LogUtil.e(TAG, e, e.getMessage());
            return 0;
        }
        return l;
    }

    /**
     * Same parse as StringToDate, but it returns the milliseconds as decimal text, and "0" on
     * failure.
     */
    public static String StringToDateOfString(String dateStr) {
        DateFormat format = new SimpleDateFormat(DATEFORMAT);

        Long l;
        try {

            l = format.parse(dateStr).getTime();

        } catch (ParseException e) {
            LogUtil.e(TAG, e, e.getMessage());
            return "0";
        }
        return String.valueOf(l);
    }
}
