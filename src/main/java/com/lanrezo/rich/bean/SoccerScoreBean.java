/*
 * Holds one standings row as eight strings under opaque keys that must match the JSON names; no
 * getter replaces a null.
 */
package com.lanrezo.rich.bean;

/**
 * 足球积分榜的一行，由 Gson 按字段名解析：c1（排名）、c2（球队）、c3（场次）、c41（胜）、c42（平）、c43（负）、c5（净胜球）、c6（积分）。
 */
public class SoccerScoreBean {

    private String c1;
    private String c2;
    private String c3;
    /**
     * All counts stay text, so sorting rows by c6 without parsing compares strings, and "9" then
     * sorts after "10".
     */
    private String c41;
    private String c42;
    private String c43;
    private String c5;
    private String c6;

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC41() {
        return c41;
    }

    public String getC42() {
        return c42;
    }

    public String getC43() {
        return c43;
    }

    public String getC5() {
        return c5;
    }

    public String getC6() {
        return c6;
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

    public void setC41(String c41) {
        this.c41 = c41;
    }

    public void setC42(String c42) {
        this.c42 = c42;
    }

    public void setC43(String c43) {
        this.c43 = c43;
    }

    public void setC5(String c5) {
        this.c5 = c5;
    }

    public void setC6(String c6) {
        this.c6 = c6;
    }
}
