package com.gtdev5.geetolsdk.mylibrary.util;

/** A toast, under the short name some callers use. */
public class p {

    public static void a(String msg) {
        DeviceInitializer.showToast(msg);
    }
}
