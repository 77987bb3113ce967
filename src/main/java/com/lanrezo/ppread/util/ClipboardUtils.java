/*
 * Copies plain text to the system clipboard as one labelled clip that replaces the previous one;
 * when the clipboard service is unavailable the call silently does nothing.
 */
package com.lanrezo.ppread.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class ClipboardUtils {

    /**
     * Puts plain text on the system clipboard under the given label.
     */
    public static void copy(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
