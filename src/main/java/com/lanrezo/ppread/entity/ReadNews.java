/*
 * Holds one read record pairing an article id with a time in milliseconds; the constructor sets
 * both at once and either boxed value may be null.
 */
package com.lanrezo.ppread.entity;

/**
 * 已阅读记录：文章 id 与记录时间（毫秒），存于 ReadNewsDao 的 readNews 表。
 */
public class ReadNews {

    private Integer newsId;
    private Long time;

    public ReadNews(Integer newsId, Long time) {
        this.newsId = newsId;
        this.time = time;
    }

    public Integer getNewsId() {
        return newsId;
    }

    public Long getTime() {
        return time;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
