/*
 * Builds the font list request: the base URL comes from the common_url preference, with a fixed
 * default, and the font.getlist action name is appended to it.
 */
package com.fensazo.feedbacklib;

import com.gtdev5.geetolsdk.core.callback.ResultCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

public class NewHttpUtils {
    //字体
    public static String GET_FONT_DATA = "font.getlist";

    /**
     * 获取字体
     *
     * @param callback 回调
     */
    public static void getFontData(ResultCallback callback) {
        // The shared base parameters are sent with the POST, and the callback receives the parsed
        // reply.
        HttpUtils.getInstance().post(PrefsManager.getInstance().getString("common_url",
                "http://app.backend.example/app/") + GET_FONT_DATA, AnalyticsInitializer.getBaseParams(), callback);
    }
 }
