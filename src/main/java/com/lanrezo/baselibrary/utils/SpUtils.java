/*
 * Thin helpers over SharedPreferences in private mode. get, getString, put and clear always use
 * the store named by prefsName. getEditor, getPrefs and clearPrefs take the store name from the
 * caller, as IdUtils does for its own store.
 */
package com.lanrezo.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作SharedPreferences的工具类
 */
public class SpUtils {
    private static String prefsName = "PPRead";
    private static String defaultValue = "";


    public static SharedPreferences.Editor getEditor(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    public static void clear(Context ctx) {
        clearPrefs(ctx, prefsName);
    }

    public static void put(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getEditor(ctx, prefsName);
        editor.putString(key, value);
        editor.commit();
        editor.apply();
    }


    public static SharedPreferences getPrefs(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * A null context returns the given default instead of throwing; getString does the same with
     * "".
     */
    public static String get(Context ctx, String key, String defValue) {
        if (ctx == null) {
            return defValue;
        }
        return getPrefs(ctx, prefsName).getString(key, defValue);
    }

    public static String getString(Context ctx, String key) {
        if (ctx == null) {
            return defaultValue;
        }
        return getPrefs(ctx, prefsName).getString(key, "");
    }


    public static void clearPrefs(Context ctx, String name) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.clear();
        // commit writes synchronously, so the named store is empty when this method returns.
        editor.commit();

    }

}
