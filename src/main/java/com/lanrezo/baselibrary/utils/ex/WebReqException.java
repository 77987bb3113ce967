/*
 * Checked exception that carries the server's error code as a string beside the message; callers
 * read it back with getCode.
 */
package com.lanrezo.baselibrary.utils.ex;

/**
 * 接口返回 code 不是 200 时抛出，带上服务端的 code 和 message。
 * The message is the exception message, so callers that catch Exception can show getMessage().
 */
public class WebReqException extends Exception {
    private String code;

    public WebReqException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
