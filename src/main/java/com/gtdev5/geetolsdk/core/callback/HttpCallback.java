/*
 * Callback with a success method that takes the response text and may throw, and a failure method
 * that takes the okhttp Request and its IOException.
 */
package com.gtdev5.geetolsdk.core.callback;

import java.io.IOException;

import okhttp3.Request;

public interface HttpCallback {
    void onSuccess(String result) throws Exception;
    void onFailure(Request request, IOException e);
}
