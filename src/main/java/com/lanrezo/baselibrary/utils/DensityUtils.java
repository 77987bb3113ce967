/*
 * Converts dp and sp to pixels by multiplying by the display's density or by its font-scaled
 * density; dp2px is only another name for dipToPx.
 */
package com.lanrezo.baselibrary.utils;

import android.content.Context;

/**
 * dp/sp 与 px 的换算。The int forms round to the nearest pixel; the float forms are exact.
 */
public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds the value: at density 2.75, 10dp gives 27.5, and
        // adding 0.5 gives 28.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2px(Context context, float sp) {
        return (int) (spToPx(context, sp) + 0.5f);
    }
}
