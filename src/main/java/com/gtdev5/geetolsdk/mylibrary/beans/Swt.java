/*
 * Read-only switch record; NewUtils.isOpenBySwt treats only val 1 as on.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** A switch of the update info: {"code": "S0620001", "val": 1 on, 0 off}. */
public class Swt {
    private String code;
    private int val;

    public String getCode() {
        return code;
    }

    public int getVal() {
        return val;
    }
}
