/*
 * Generic envelope whose data type is set by the callback's type argument. toString lists all
 * three fields, printing data through its own toString.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Answer with a payload: {"issucc": true, "msg": "...", "data": ...}. */
public class DataResultBean<T> {
    private boolean issucc;
    private String msg;
    private T data;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataResultBean{issucc=" + issucc + ", msg=" + msg + ", data=" + data + "}";
    }
}
