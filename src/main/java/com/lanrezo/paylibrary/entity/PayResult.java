/*
 * Splits a raw payment result string into three fields. A regex finds where each key starts, and
 * the text up to the next key start becomes that key's value. The constructor drives the scan and
 * hands each slice to setValue, which trims it and drops the closing brace. Keys that never appear
 * leave their getter returning null.
 */
package com.lanrezo.paylibrary.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的原始字符串。
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中，其他为失败。
 */
public class PayResult {

    /**
     * Start of one "key={" part: at the beginning or after a ';'.
     */
    private static final Pattern KEY_START = Pattern.compile("(^|;)\\s*(resultStatus|result|memo)=\\{");

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each match closes the value before it. For "resultStatus={9000};memo={}", the first
        // match sets valueStart to 14, and the second match, starting at the ';' at 19, stores
        // substring(14,19) "9000}" as resultStatus.
        Matcher matcher = KEY_START.matcher(rawResult);
        String key = null;
        int valueStart = 0;
        while (matcher.find()) {
            if (key != null) {
                setValue(key, rawResult.substring(valueStart, matcher.start()));
            }
            key = matcher.group(2);
            valueStart = matcher.end();
        }
        // The last key found has no following match, so its value runs to the end of the string.
        // If no key is found at all, every field stays null.
        if (key != null) {
            setValue(key, rawResult.substring(valueStart));
        }
    }

    /**
     * A value runs to the start of the next part, so braces and ';' inside it are kept; only the
     * closing '}' of the part is dropped.
     */
    private void setValue(String key, String value) {
        value = value.trim();
        // lastIndexOf, not indexOf, so a value such as {"a":1}} keeps its inner braces and loses
        // only the last one. A value with no '}' is kept whole. A key seen twice keeps the later
        // value.
        int end = value.lastIndexOf('}');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        if ("resultStatus".equals(key)) {
            resultStatus = value;
        } else if ("result".equals(key)) {
            result = value;
        } else {
            memo = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Rebuilds the same layout the constructor parses; a missing field prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
