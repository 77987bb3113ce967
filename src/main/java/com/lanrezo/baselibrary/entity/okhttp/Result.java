/*
 * Holds the common response envelope: a code, a message that callers may replace, and the data
 * value kept as an untyped Gson JSON tree.
 */
package com.lanrezo.baselibrary.entity.okhttp;

import com.google.gson.JsonElement;

/**
 * 接口返回的统一结构：{"code":..,"message":..,"data":..}
 * data is kept as any JSON value, so a Result that is re-serialised still carries it.
 */
public class Result {
    private Integer code;
    private String message;
    private JsonElement data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
