/*
 * Day-boundary helpers built on DateParser, which cut a time to its local midnight by formatting
 * it as yyyy-MM-dd and parsing it back.
 */
package com.jalreto.zto.util;

import java.text.SimpleDateFormat;

public class CalculationTime {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    //time1 系统时间  time需要判断的时间
    public static boolean equalday(long time, long time1) {
        boolean bo = false;
        String str = DateParser.dateToString(time);
        // True when time1 lies from midnight of time's day up to 24 hours later: 10 hours past
        // that midnight gives true, and any time before it gives false.
        long l = time1 - DateParser.StringToDate(str);
        if (l >= 0) {
            if (l / 86400000L < 1) {
                bo = true;
            } else {
                bo = false;
            }
        }
        return bo;


    }

    //获取今天减6天那天的零点时间
    public static long sevenday(long time) {
        // 518400000 ms is six days of 86400000 ms, so the result is midnight six days before
        // time's day.
        String str = DateParser.dateToString(time - 518400000L);
        return DateParser.StringToDate(str);

    }


    //获取sql语句需要的时间（这个方法可以获取任何时间毫秒所代表的那天的零点零分零秒）
    public static long todayBeginTime(long time) {
        String date = DateParser.dateToString(time);
        Long startTime = DateParser.StringToDate(date);
        return startTime;
    }

}
