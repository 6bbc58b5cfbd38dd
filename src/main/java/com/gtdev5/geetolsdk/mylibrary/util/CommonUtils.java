/*
 * Thin entry points that pass string checks to StringUtils, the stored OSS parameters to JsonUtils
 * and LocalStore, and the login to LocalStore.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

public class CommonUtils {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils.isNotEmpty(s);
    }

    /** The stored OSS parameters (HttpUtils.getAliOssParam); null when none are stored. */
    public static AliOssBean getAliOssBean() {
        // Empty or unreadable stored JSON makes JsonUtils return null, so callers must check the
        // result before using it.
        return JsonUtils.fromJson(LocalStore.getOssData(), AliOssBean.class);
    }

    /** Stores the login (user id, key, head image); empty values log out. */
    public static void setToken(String userId, String ukey, String headimg) {
        LocalStore.saveLoginInfo(userId, ukey, headimg);
    }
}
