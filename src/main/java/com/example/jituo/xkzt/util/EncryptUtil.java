/*
 * Hands hashing to the SDK's HashUtils, so every caller that signs requests goes through this one
 * method.
 */
package com.example.jituo.xkzt.util;

import com.gtdev5.geetolsdk.mylibrary.util.HashUtils;

/**
 * Signs requests: the sign of ApiConfig is the MD5 of the auth params and the timestamp.
 */
public class EncryptUtil {

    /** MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits. */
    public static String encrypt(String str) {
        return HashUtils.hash(str);
    }
}
