/*
 * Holds the membership price reply; code is parsed as a number, while price3 and time stay strings
 * as sent.
 */
package com.elnenix.protune.bean;

/**
 * The membership price; time is the free period in seconds.
 */
public class PriceBean {
    private int code;
    private String price3;
    private String time;

    public int getCode() {
        return code;
    }

    public String getPrice3() {
        return price3;
    }

    public String getTime() {
        return time;
    }
}
