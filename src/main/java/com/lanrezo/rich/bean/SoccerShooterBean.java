/*
 * Holds one scorer row as five strings under opaque keys that must match the JSON names; no getter
 * replaces a null.
 */
package com.lanrezo.rich.bean;

/**
 * 足球射手榜的一行，由 Gson 按字段名解析：c1（排名）、c2（球员）、c3（球队）、c4（进球）、c5（点球）。
 */
public class SoccerShooterBean {

    private String c1;
    private String c2;
    private String c3;
    /**
     * Goals and penalties are text, and a missing key leaves null, which Integer.parseInt would
     * reject with NumberFormatException.
     */
    private String c4;
    private String c5;

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC4() {
        return c4;
    }

    public String getC5() {
        return c5;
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

    public void setC4(String c4) {
        this.c4 = c4;
    }

    public void setC5(String c5) {
        this.c5 = c5;
    }
}
