/*
 * Names the preference keys for the login (user id, key, head image) and for the OSS parameters,
 * and reads and writes them through PrefsManager. Getters give "" for a missing key, which the
 * rest of the SDK reads as logged out or as no OSS data.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

/** Login and OSS data of the SDK, kept in the preferences. */
public class LocalStore {
    static final String KEY_USER_ID = "user_id";
    static final String KEY_UKEY = "ukey";
    static final String KEY_HEADIMG = "headimg";
    static final String KEY_OSS = "ali_oss_param";

    public static void saveLoginInfo(String userId, String ukey, String headimg) {
        // The three values are written one after another, each with its own apply.
        PrefsManager.getInstance().putString(KEY_USER_ID, userId);
        PrefsManager.getInstance().putString(KEY_UKEY, ukey);
        PrefsManager.getInstance().putString(KEY_HEADIMG, headimg);
    }

    public static String getUserId() {
        return PrefsManager.getInstance().getString(KEY_USER_ID);
    }

    public static String getUkey() {
        return PrefsManager.getInstance().getString(KEY_UKEY);
    }

    /** The OSS parameters as JSON (AliOssBean). */
    public static void saveOssData(String json) {
        PrefsManager.getInstance().putString(KEY_OSS, json);
    }

    public static String getOssData() {
        return PrefsManager.getInstance().getString(KEY_OSS);
    }
}
