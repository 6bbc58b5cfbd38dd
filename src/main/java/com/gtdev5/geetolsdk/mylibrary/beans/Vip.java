/*
 * Read-only VIP record; time stays text, so whether the VIP has expired is read from isout.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** VIP state of the device: {"time": "yyyy-MM-dd" or "永久" or "", "isout": true when expired}. */
public class Vip {
    private String time;
    private boolean isout;

    public String getTime() {
        return time;
    }

    public boolean isIsout() {
        return isout;
    }
}
