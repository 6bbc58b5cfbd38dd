/*
 * Converts text to Base64 with a fixed charset, so the output never depends on the device default.
 */
package com.example.jituo.xkzt.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class CodecUtil {

    /** The UTF-8 bytes of str in Base64, on one line. */
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
