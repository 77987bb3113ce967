/*
 * Holds the text of one joke; getContent returns null when the key was missing from the JSON.
 */
package com.lanrezo.rich.bean;

/**
 * 笑话，由 Gson 按字段名解析：content。
 */
public class JokeBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
