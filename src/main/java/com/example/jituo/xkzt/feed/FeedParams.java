/*
 * Builds the form maps sent with the feed requests. Each builder starts from a fresh copy of the
 * common parameters returned by AnalyticsInitializer.getCommonParams and then adds its own keys. A
 * request-specific key therefore overrides a common key of the same name, and the shared map
 * itself is left unchanged.
 */
package com.example.jituo.xkzt.feed;

import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;

import java.util.HashMap;
import java.util.Map;

public class FeedParams {
    public static Map<String, String> buildIdParams(int id) {

        Map<String, String> httpParamsMap = new HashMap<>(AnalyticsInitializer.getCommonParams());
        httpParamsMap.put("id", String.valueOf(id));

        return httpParamsMap;
    }

    public static Map<String, String> buildPageParams(int page, int pageSize) {

        Map<String, String> httpParamsMap = new HashMap<>(AnalyticsInitializer.getCommonParams());
        httpParamsMap.put("page", String.valueOf(page));
        // The page size goes out under the key limit, not pageSize, and both numbers are sent as
        // decimal strings: page 2 with size 20 gives page=2 and limit=20.
        httpParamsMap.put("limit", String.valueOf(pageSize));

        return httpParamsMap;
    }

    public static Map<String, String> buildServiceParams(int serviceId, String desc, String imgs) {

        Map<String, String> httpParamsMap = new HashMap<>(AnalyticsInitializer.getCommonParams());
        httpParamsMap.put("service_id", String.valueOf(serviceId));
        httpParamsMap.put("desc", desc);
        httpParamsMap.put("img_url", imgs);

        return httpParamsMap;
    }

    public static Map<String, String> buildFeedParams(String title, String describe, String type, String imgs) {
        Map<String, String> httpParamsMap = new HashMap<>(AnalyticsInitializer.getCommonParams());
        httpParamsMap.put("title", title);
        httpParamsMap.put("describe", describe);

        httpParamsMap.put("type", type);
        httpParamsMap.put("img_url", imgs);

        return httpParamsMap;
    }

}
