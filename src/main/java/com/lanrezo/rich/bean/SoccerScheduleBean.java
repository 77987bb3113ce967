/*
 * Holds one fixture row under opaque keys that must match the JSON names for Gson to fill them;
 * only the score getter replaces a null, and the other getters may return null.
 */
package com.lanrezo.rich.bean;

/**
 * 足球赛程的一场比赛，由 Gson 按字段名解析：c1（状态）、c2（日期）、c3（时间）、c4T1（主队）、c4T2（客队）、c4R（比分）。
 */
public class SoccerScheduleBean {

    private String c1;
    private String c2;
    private String c3;
    private String c4T1;
    private String c4T2;
    private String c4R;

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC4T1() {
        return c4T1;
    }

    public String getC4T2() {
        return c4T2;
    }

    /**
     * Never null: a match without a score gives "".
     */
    public String getC4R() {
        // An unscored match gives "", not null, so a caller testing whether a match has a score
        // must check isEmpty.
        return c4R == null ? "" : c4R;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public void setC3(String c3) {
        this.c3 = c3;
    }

    public void setC4T1(String c4T1) {
        this.c4T1 = c4T1;
    }

    public void setC4T2(String c4T2) {
        this.c4T2 = c4T2;
    }

    public void setC4R(String c4R) {
        this.c4R = c4R;
    }
}
