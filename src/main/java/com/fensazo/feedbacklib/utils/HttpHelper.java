/*
 * Sends the account deletion request straight through HttpUtils.post. The URL is built from the
 * stored base address and the fields come from MapHelper.
 */
package com.fensazo.feedbacklib.utils;

import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

public class HttpHelper {

    /**
     * Deletes the account of tel on the server, with the SMS code the user typed (smscode) and the
     * key the server sent with it (smskey).
     */
    public static void loginOut(String tel, String smscode, String smskey, BaseCallback<ResultBean> callback) {
        // The fallback is HttpUtils' own default, so this URL matches the other calls when the
        // preference is unset.
        HttpUtils.getInstance().post(PrefsManager.getInstance().getString("common_url", HttpUtils.DEFAULT_URL)
                + "user.logout", MapHelper.loginOut(tel, smscode, smskey), callback);
    }
}
