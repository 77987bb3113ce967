/*
 * Holds one headline as seven strings whose names must match the JSON keys exactly, so renaming a
 * field, even to drop its underscore, stops Gson from filling it; no getter replaces a null.
 */
package com.lanrezo.rich.bean;

/**
 * 新闻头条，由 Gson 按字段名解析：title、date、author_name、thumbnail_pic_s、thumbnail_pic_s02、thumbnail_pic_s03、url。
 */
public class NewsBean {

    private String title;
    /**
     * Kept as the raw text sent by the server; nothing here parses or sorts by it.
     */
    private String date;
    private String author_name;
    /**
     * The three thumbnail slots are independent, and any of them may be null when its key is
     * missing, so each must be checked before use.
     */
    private String thumbnail_pic_s;
    private String thumbnail_pic_s02;
    private String thumbnail_pic_s03;
    /**
     * Returned unchanged; nothing here checks that it is a usable link.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getThumbnail_pic_s() {
        return thumbnail_pic_s;
    }

    public String getThumbnail_pic_s02() {
        return thumbnail_pic_s02;
    }

    public String getThumbnail_pic_s03() {
        return thumbnail_pic_s03;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setThumbnail_pic_s(String thumbnail_pic_s) {
        this.thumbnail_pic_s = thumbnail_pic_s;
    }

    public void setThumbnail_pic_s02(String thumbnail_pic_s02) {
        this.thumbnail_pic_s02 = thumbnail_pic_s02;
    }

    public void setThumbnail_pic_s03(String thumbnail_pic_s03) {
        this.thumbnail_pic_s03 = thumbnail_pic_s03;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
