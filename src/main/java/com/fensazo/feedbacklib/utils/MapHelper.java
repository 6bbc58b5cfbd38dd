/*
 * Builds string parameter maps for feedback and account requests. Each static method copies the
 * entries from AnalyticsInitializer.getCommonParams() into a new HashMap and then adds its own
 * keys, so a later put replaces any common entry with the same key.
 */
package com.fensazo.feedbacklib.utils;

import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;

import java.util.HashMap;
import java.util.Map;

public class MapHelper {

    public static Map<String, String> addFeedback(String title, String desc, String type, String img_url) {

        // Working on a copy means the puts below leave the map returned by getCommonParams()
        // unchanged.
        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        params.put("title", title);
        // The description goes under "describe" here but under "desc" in addReply.
        params.put("describe", desc);
        params.put("type", type);
        params.put("img_url", img_url);
        return params;
    }

    public static Map<String, String> addReply(int service_id, String desc, String img_url) {

        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        // Integers are sent as decimal text, so 42 becomes "42".
        params.put("service_id", String.valueOf(service_id));
        params.put("desc", desc);
        params.put("img_url", img_url);
        return params;
    }

    public static Map<String, String> getFeedbackDetail(int service_id) {
        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        // The same service id is sent under the key "id" here, not "service_id".
        params.put("id", String.valueOf(service_id));
        return params;
    }

    public static Map<String, String> getFeedbackList(int page, int limit) {
        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    public static Map<String, String> loginOut(String tel, String smscode, String smskey) {
        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        params.put("tel", tel);
        params.put("smscode", smscode);
        params.put("smskey", smskey);
        return params;
    }
}
