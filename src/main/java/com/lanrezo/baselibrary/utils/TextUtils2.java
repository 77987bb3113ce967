/*
 * Cuts text to at most maxLen chars and turns null into an empty string; a negative maxLen makes
 * substring throw.
 */
package com.lanrezo.baselibrary.utils;

public class TextUtils2 {

    /**
     * 截取前 maxLen 个字符；null 返回空字符串
     */
    public static String truncate(String text, int maxLen) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLen) {
            return text;
        }
        return text.substring(0, maxLen);
    }
}
