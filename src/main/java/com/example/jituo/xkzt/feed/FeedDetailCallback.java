/*
 * Drives SuDetailsActivity's progress bar for one service-detail request: it is shown before the
 * request and hidden on error, failure or success alike. Only a result whose issucc flag is true
 * has its data passed on to setBena2View.
 */
package com.example.jituo.xkzt.feed;

import android.view.View;

import com.gtdev5.geetolsdk.core.callback.RequestCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;

import okhttp3.Request;
import okhttp3.Response;

class FeedDetailCallback  extends RequestCallback<DataResultBean<ServiceDetailBean>> {
    final   SuDetailsActivity activity;

    FeedDetailCallback(SuDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestBefore() {
        activity.progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onError(Response response, int errorCode, Exception e) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Request request, Exception e) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Response response, DataResultBean<ServiceDetailBean> result) {
        activity.progressBar.setVisibility(View.GONE);
        if (result != null && result.getIssucc()) {
            // Null data still reaches setBena2View, which shows the invalid-data message for it.
            activity.setBena2View(result.getData());

        }
    }
}
