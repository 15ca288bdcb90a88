/*
 * Holds a single unionid read from a reply.
 */
package com.elnenix.protune.bean;

public class UnionBean {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
