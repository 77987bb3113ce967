/*
 * Carries one grid tile as the tool id, the label to show and a drawable resource id; ClassifyData
 * builds these, and the id is what decides which page a tap opens.
 */
package com.lanrezo.rich.bean;

import android.support.annotation.DrawableRes;

/**
 * 查询工具九宫格中的一项：工具 id（1 到 10）、显示的名称和图标。
 */
public class SearchClassifyBean {

    /**
     * Meant to equal one of ClassifyData's constants; nothing here checks the range.
     */
    private int classifyId;
    private String text;
    /**
     * The annotation is repeated on the constructor, getter and setter so lint can flag a
     * non-drawable id at every entry point.
     */
    @DrawableRes
    private int resourceId;

    public SearchClassifyBean(int classifyId, String text, @DrawableRes int resourceId) {
        this.classifyId = classifyId;
        this.text = text;
        this.resourceId = resourceId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getText() {
        return text;
    }

    @DrawableRes
    public int getResourceId() {
        return resourceId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setResourceId(@DrawableRes int resourceId) {
        this.resourceId = resourceId;
    }
}
