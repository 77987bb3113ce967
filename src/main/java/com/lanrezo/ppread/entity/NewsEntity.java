/*
 * Carries one article list row whose boxed fields are filled by name from parsed data; a key
 * missing from the data leaves its field null, so callers unboxing id, pay or createTime must
 * check for null themselves, while getDescription alone turns a missing value into an empty
 * string.
 */
package com.lanrezo.ppread.entity;

/**
 * 文章列表项，由 Gson 按字段名解析：id、pay、createTime、title、description。
 */
public class NewsEntity {

    private Integer id;
    private Integer pay;
    private Long createTime;
    private String title;
    private String description;

    public Integer getId() {
        return id;
    }

    public Integer getPay() {
        return pay;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Never null: rows without a description show an empty text.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
