/*
 * Shows a short toast through the application context unless the message is blank or exactly
 * "-1001"; those messages are dropped silently.
 */
package com.lanrezo.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast的工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (!StringUtils.isBlank(msg) && !"-1001".equals(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

    }
}
