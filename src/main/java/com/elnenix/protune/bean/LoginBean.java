/*
 * Holds the server's login reply as plain strings. There are no setters and no constructor, so
 * only reflective parsing fills the fields, and their names must match the reply's keys; a key
 * missing from the reply leaves its field null.
 */
package com.elnenix.protune.bean;

/**
 * The server's login reply; groupid is the membership group and groupexpiry its end time.
 */
public class LoginBean {
    private String code;
    private String apitoken;
    private String groupid;
    private String extcredits2;
    private String extcredits3;
    private String groupexpiry;
    private String uid;

    public String getCode() {
        return code;
    }

    public String getApitoken() {
        return apitoken;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getExtcredits2() {
        return extcredits2;
    }

    public String getExtcredits3() {
        return extcredits3;
    }

    public String getGroupexpiry() {
        return groupexpiry;
    }

    public String getUid() {
        return uid;
    }
}
