// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): builds requests that run on OkHttp 3
// and answers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private OkHttpUtils() {
    }

    /** A GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            // A default client with nothing configured, while okhttputils also lets initClient
            // install a client of one's own.
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized Handler getDelivery() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
