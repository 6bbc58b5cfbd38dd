/*
 * Wraps the feedback endpoints: each method posts to the app service and hands the parsed answer
 * to the callback, so results arrive asynchronously through HttpUtils. The request body comes from
 * FeedParams, except in addReply, which goes straight to HttpUtils.addReply and does not use
 * url().
 */
package com.example.jituo.xkzt.feed;

import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import java.util.List;

/**
 * The feedback calls of the app service, each a post of FeedParams' fields to the "common_url"
 * preference plus the server method.
 */
public class FeedApi {

    /**
     * Reads the base address on every call, falling back to HttpUtils.DEFAULT_URL, and appends the
     * method name with no separator added, so the stored base must already end where a method name
     * can follow.
     */
    private static String url(String method) {
        return PrefsManager.getInstance().getString("common_url", HttpUtils.DEFAULT_URL) + method;
    }

    /** One page of this device's feedback. */
    public static void getServiceList(int page, int limit, BaseCallback<DataResultBean<List<ServiceItemBean>>> callback) {
        HttpUtils.getInstance().post(url("service.getlist"), FeedParams.buildPageParams(page, limit), callback);
    }

    /** One feedback with its pictures and replies. */
    public static void getServiceDetail(int id, BaseCallback<DataResultBean<ServiceDetailBean>> callback) {
        HttpUtils.getInstance().post(url("service.getdetail"), FeedParams.buildIdParams(id), callback);
    }

    /** A new feedback; imgs is the picture URLs, each followed by a comma. */
    public static void addFeedback(String title, String describe, String type, String imgs, BaseCallback<ResultBean> callback) {
        HttpUtils.getInstance().post(url("service.add"), FeedParams.buildFeedParams(title, describe, type, imgs), callback);
    }

    /** A reply of the user to feedback id. */
    public static void addReply(int id, String desc, String imgs, BaseCallback<ResultBean> callback) {
        HttpUtils.getInstance().addReply(id, desc, imgs, callback);
    }
}
