/*
 * Holds one gold quote as four strings set by Gson or the setters, with no parsing or conversion;
 * only getLimit replaces a null, so the other getters can return null when a key is missing.
 */
package com.lanrezo.rich.bean;

/**
 * 黄金行情，由 Gson 按字段名解析：variety、latestpri、openpri、limit。
 */
public class GoldBean {

    private String variety;
    /**
     * Prices stay text, so a caller that compares latestpri with openpri must parse both first.
     */
    private String latestpri;
    private String openpri;
    private String limit;

    public String getVariety() {
        return variety;
    }

    public String getLatestpri() {
        return latestpri;
    }

    public String getOpenpri() {
        return openpri;
    }

    /**
     * Never null: a missing change shows as "--".
     */
    public String getLimit() {
        return limit == null ? "--" : limit;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setLatestpri(String latestpri) {
        this.latestpri = latestpri;
    }

    public void setOpenpri(String openpri) {
        this.openpri = openpri;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
