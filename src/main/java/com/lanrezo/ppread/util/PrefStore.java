/*
 * Passes string reads and writes straight through to SpUtils with the caller's context, so its
 * keys share one store with every other SpUtils entry.
 */
package com.lanrezo.ppread.util;

import android.content.Context;

import com.lanrezo.baselibrary.utils.SpUtils;

/**
 * 阅读页的小型偏好项，与 SpUtils 存在同一个偏好文件中。
 */
public class PrefStore {

    /**
     * The stored value, or "" when none is stored.
     */
    public static String getString(Context context, String key) {
        return SpUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        SpUtils.put(context, key, value);
    }
}
