/*
 * Read-only holder that Gson fills from the order.create answer when paying by Alipay.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Alipay order: {"issucc": true, "msg": "...", "data": the order string for the Alipay pay call}. */
public class ApliyBean {
    private boolean issucc;
    private String msg;
    private String data;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
