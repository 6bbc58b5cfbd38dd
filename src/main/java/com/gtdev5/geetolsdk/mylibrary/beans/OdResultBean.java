/*
 * Read-only answer of a WeChat order, holding only the success flag and the message.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** WeChat order: {"issucc": true, "msg": "..."}. */
public class OdResultBean {
    private boolean issucc;
    private String msg;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }
}
