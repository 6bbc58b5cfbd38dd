/*
 * The plain answer that most calls share; code carries call-specific values such as the SMS key.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Answer of the app service: {"issucc": true, "msg": "...", "code": "..."}. */
public class ResultBean {
    private boolean issucc;
    private String msg;
    private String code;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
