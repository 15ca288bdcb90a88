/*
 * Holds the server's order-state reply, with code and message as strings.
 */
package com.elnenix.protune.bean;

/**
 * The server's answer on an order; message is its trade state, "SUCCESS" once paid.
 */
public class PayStateBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
