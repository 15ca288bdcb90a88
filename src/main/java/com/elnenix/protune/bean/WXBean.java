/*
 * Holds WeChat's token reply, with every value as a string, expires_in included. The only setter
 * replaces refresh_token, so a bean can be given a stored or newer refresh token after parsing.
 */
package com.elnenix.protune.bean;

/**
 * WeChat's token reply (from a code or a refresh).
 */
public class WXBean {
    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getUnionid() {
        return unionid;
    }
}
