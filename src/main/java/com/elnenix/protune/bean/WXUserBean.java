/*
 * Keeps three fields of WeChat's user info reply; the class has no place for any other keys.
 */
package com.elnenix.protune.bean;

/**
 * WeChat's user info reply.
 */
public class WXUserBean {
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
