/*
 * Holds the server's reply to an order request; data carries the order number and the fields a
 * WeChat pay request is built from. Gson fills the fields from keys of the same name, so renaming
 * a field breaks parsing unless it is mapped with @SerializedName.
 */
package com.elnenix.protune.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's pay order: its number and the fields of WeChat's pay request.
 */
public class PayBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String out_trade_no;
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and can't be a field name, so the key is mapped to
         * packageValue.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
