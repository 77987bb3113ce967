/*
 * Formats epoch milliseconds with fixed patterns. Every public formatter picks a pattern and
 * passes through one private helper, which turns a null time into an empty string. now and
 * getTimestamp both just read the system clock.
 */
package com.lanrezo.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。All times are milliseconds since the epoch, formatted in the default time zone; a null
 * time formats as an empty string.
 */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /**
     * Despite its name, this pattern keeps the date and drops only the seconds.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm";

    private static String format(Long millis, String pattern) {
        if (millis == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间戳（毫秒），用于生成文件名
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * yyyy-MM-dd HH:mm:ss. Strings in this pattern sort in time order, so they can be compared as
     * text.
     */
    public static String format(long millis) {
        // Boxes the primitive to reach the shared helper, so this overload never hits the null
        // case. For example, 0 on a device in UTC+8 gives 1970-01-01 08:00:00.
        return format(Long.valueOf(millis), DATE_TIME);
    }

    // yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(Long millis) {
        return format(millis, DATE_TIME);
    }

    // yyyy-MM-dd
    public static String formatDate(Long millis) {
        return format(millis, DATE);
    }

    // yyyy-MM-dd HH:mm，列表中显示的发布时间
    public static String formatTime(Long millis) {
        return format(millis, TIME);
    }
}
