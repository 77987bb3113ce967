/*
 * Holds one feedback item's title and content, with getters and setters and no other logic; both
 * fields stay null until set.
 */
package com.lanrezo.ppread.entity;

/**
 * 意见反馈项，由 Gson 按字段名解析：title、content。
 */
public class FeedbackEntity {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
