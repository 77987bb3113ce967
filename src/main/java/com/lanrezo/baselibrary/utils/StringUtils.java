/*
 * Holds string checks and a click debounce. isBlank is the shared emptiness test used across these
 * utilities. The format checks trim their input and require the whole string to match a pattern.
 * containsInvalidChar scans for characters outside the XML ranges. isRepeatedClickWithin keeps the
 * last accepted click in static fields shared by all callers.
 */
package com.lanrezo.baselibrary.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作的公共类
 */
public class StringUtils {

    /*******************防止点击过快*************************/
    private static long lastClickTime;
    /**
     * Default debounce window in milliseconds, used by isRepeatedClick.
     */
    private static long  clickInterval = 1000;
    private static int lastClickCode=-1;


    /***XML 1.0 基于 Unicode 标准***/
    /**
     * 判断字符是否可以使用在 XML 文档中，允许的字符包括：
     * <ul>
     * <li>\#x9</li>
     * <li>\#xA</li>
     * <li>\#xD</li>
     * <li>\#x20 到 \#xD7FF</li>
     * <li>\#xE000 到 \#xFFFD</li>
     * <li>\#x10000 到 \#x10FFFF</li>
     * </ul>
     */
    private static boolean isXmlChar(char ch) {
        // The non-short-circuit | gives the same result as || here, since every operand is a plain
        // comparison.
        return ch == 0x9
                | ch == 0xA
                | ch == 0xD
                | (ch >= 0x20 && ch <= 0xD7FF)
                | (ch >= 0xE000 && ch <= 0xFFFD)
                | (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    //默认同一code在间隔时间内只能点击一次，间隔时间默认1000毫秒
    public static boolean isRepeatedClick(int code) {
       return isRepeatedClickWithin(code,clickInterval);
    }

    public static boolean isRepeatedClickWithin(int code,long clickInterval){
        long curTime = System.currentTimeMillis();
        long consumingTime = curTime - lastClickTime;
        // A rejected click leaves lastClickTime unchanged, so the window runs from the last
        // accepted click. With the default window, code 5 at t=0 is accepted, at t=600 it is a
        // repeat, and at t=1100 it is accepted again. A different code is always accepted and
        // becomes the new last code. The lastClickTime>0 test accepts the very first call.
        if (lastClickCode==code && lastClickTime>0 && consumingTime<clickInterval) {
            return true;
        }
        lastClickTime = curTime;
        lastClickCode = code;
        return false;
    }


    public static boolean isPhoneNumber(String text) {
        boolean bool = false;
        // Null or whitespace-only text returns false without any matching.
        if (text != null && !"".equals(text.trim())) {
            Pattern p = Pattern
                    .compile("");
            Matcher m = p.matcher(text.trim());
            bool = m.matches();
        }
        return bool;
    }

    public static boolean isIpAddress(String text) {
        boolean bool = false;
        if (text != null && !"".equals(text.trim())) {
            Pattern p = Pattern
                    .compile("");
            Matcher m = p.matcher(text.trim());
            bool = m.matches();
        }
        return bool;
    }


    /**
     * 身份证校验
     */
    public static boolean isValidIdCard(String IDStr) {
        if (IDStr == null || "".equals(IDStr.trim())) {
            return false;
        }
        String regex = "";
        Pattern pIdNumber = Pattern.compile(regex);
        Matcher mIdNumber = pIdNumber.matcher(IDStr);
        if (!mIdNumber.matches()) {
            return false;
        }
        // Input of any other length that matches the pattern is accepted without the
        // check-character test.
        if (IDStr.length() != 18) {
            return true;
        }
        char[] ValCodeArr = {};

        char[] Wi = {};
        char chVerify;
        char[] Ai = IDStr.toCharArray();
        int sum = 0;
        // Each of the first 17 characters is multiplied by its weight from Wi and summed. The sum
        // modulo 11 picks the expected check character from ValCodeArr, which is then compared
        // with the 18th character.
        for (int i = 0; i < 17; i++) {
            sum = sum
                    + Integer.parseInt(String.valueOf(Ai[i]))
                    * Integer.parseInt(String.valueOf((int) Wi[i]));
        }
        int modValue = sum % 11;
        chVerify = ValCodeArr[modValue];
        String verify = String.valueOf(Ai[17]);
        if (chVerify == '\n' && "".equalsIgnoreCase(verify)) {
            return true;
        }
        if (String.valueOf((int) chVerify).equalsIgnoreCase(verify)) {
            return true;
        }
        return false;
    }

    public static boolean isPostcode(String text) {
        boolean bool = false;
        if (text != null && !"".equals(text.trim())) {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(text.trim());
            bool = m.matches();
        }
        return bool;
    }

    /**
     * 判断是否含有非xml字符
     *
     * @param str
     * @return 含有非xml字符时返回true
     */
    public static boolean containsInvalidChar(String str) {
        // Checks each UTF-16 char in turn; a null str throws NullPointerException.
        for (int i = 0, len = str.length(); i < len; i++) {
            if (!isXmlChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    public static boolean isBlank(String s) {
        // trim removes all leading and trailing characters up to U+0020, so whitespace-only
        // strings count as blank.
        return null == s || "".equals(s.trim());
    }

}
