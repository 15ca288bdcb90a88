/*
 * Carries the outcome of a WeChat call between screens as an immutable value; all three fields are
 * fixed at construction and only read afterwards.
 */
package com.elnenix.protune.bean;

/**
 * A WeChat reply: state is the errCode as text ("0" success, "-2" cancelled), loginType 2 for a
 * login and 1 for a payment, code the login's auth code.
 */
public class MessageEvent {
    private final String state;
    private final int loginType;
    private final String code;

    public MessageEvent(String state, int loginType, String code) {
        this.state = state;
        this.loginType = loginType;
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCode() {
        return code;
    }
}
