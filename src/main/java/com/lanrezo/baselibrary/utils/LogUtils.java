/*
 * Wraps android.util.Log for debug and error output. Every method writes only when mIsShowLog is
 * true, and it replaces a blank message with "", so a null message never reaches Log.
 */
package com.lanrezo.baselibrary.utils;

import android.util.Log;

/**
 * Log日志的工具类
 */
public class LogUtils {
    private static boolean mIsShowLog;

    public static void logDebug(String tag, String msg) {
        if (mIsShowLog) {
            if (StringUtils.isBlank(msg)) {
                msg = "";
            }
            Log.d(tag, msg);
        }
    }

    /**
     * Passes the throwable through, so its stack trace is logged with the message.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (mIsShowLog) {
            if (StringUtils.isBlank(msg)) {
                msg = "";
            }
            Log.e(tag, msg, throwable);
        }
    }

    public static void logError(String tag, String msg) {
        if (mIsShowLog) {
            if (StringUtils.isBlank(msg)) {
                msg = "";
            }
            Log.e(tag, msg);
        }
    }
}
