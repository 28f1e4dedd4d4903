/*
 * Formats millisecond timestamps and dates as clock time, day, month-day and weekday text. It also
 * parses yyyy-MM-dd strings to count the days between them. Each call builds its own
 * SimpleDateFormat, because that class keeps parsing state and is not thread-safe.
 */
package com.fenvilia.wisdomstation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 日期工具。行程时间以毫秒时间戳表示。 */
public class DateUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getHMTime(long time) {
        return format("HH:mm", new Date(time));
    }

    public static String getYearMonthDay(long time) {
        return getYearMonthDay(new Date(time));
    }

    public static String getYearMonthDay(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String getStringDate(Date date) {
        return getYearMonthDay(date);
    }

    public static String getMonthAndDay(Date date) {
        return format("MM月dd日", date);
    }

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK
        // starting at "周日".
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyy-MM-dd 转为日期，格式不对时返回 null。 */
    public static Date stringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 两个 yyyy-MM-dd 日期相差的天数（end - start）。 */
    public static int getGapDay(String start, String end) {
        Date s = stringToDate(start);
        Date e = stringToDate(end);
        if (s == null || e == null) {
            return 0;
        }
        // Rounding to whole days absorbs a 23- or 25-hour span across a daylight-saving change. A
        // start later than the end gives a negative count, and unparsable input gives 0, the same
        // as equal dates.
        return (int) Math.round((e.getTime() - s.getTime()) / (24 * 3600 * 1000.0));
    }
}
