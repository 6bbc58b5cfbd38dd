/*
 * Sends every server call through one private post. It builds the form from the given fields,
 * sends it on one shared OkHttp client, and parses the answer with Gson into the type the callback
 * captured. All callbacks run on the main thread through runOnMain. Some calls add a BodyHook,
 * which stores part of the answer or clears the login before the callback sees it. The base URL is
 * read from preferences on every call, so a changed common_url takes effect on the next request.
 */
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.LocalStore;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the app service. Each call is a form POST (UTF-8) of the common fields of
 * AnalyticsInitializer.getCommonParams() (device, pkg, ver, vercode, user_id, ukey) plus its own
 * fields to the "common_url" preference (default http://app.backend.example/app/) followed by the
 * server method, e.g. http://app.backend.example/app/reg_device. The answer is JSON, read by Gson
 * into the callback's type; every answer carries issucc (boolean) and msg, most also code (string)
 * and data.
 *
 * method (server)     Java                         fields              answer
 * reg_device          register, registerDevice     -                   ResultBean
 * update              getUpdate, getUpdateInfo     -                   UpdateBean (kept in SdkSession)
 * get_new             checkUpdate                  -                   GetNewBean
 * sms.statelogin      verifyLogin                  -                   ResultBean (issucc false: login cleared)
 * get_ali_oss         getAliOssParam               -                   data: AliOssBean (kept in LocalStore)
 * sms.sendcode        sendCode, sendVerifyCode     tel, tpl, sign      ResultBean, code = key of the sent code
 * user.logout         post (HttpHelper.loginOut)   tel, smscode, smskey ResultBean
 * service.getlist     post (FeedApi)               page, limit         data: list of ServiceItemBean
 * service.getdetail   post (FeedApi)               id                  data: ServiceDetailBean
 * service.add         post (FeedApi)               title, describe, type, img_url   ResultBean
 * service.addreply    addReply                     service_id, desc, img_url        ResultBean
 * service.end         endService                   id                  ResultBean
 * order.create        requestAliPayOrder,          type, gid, amount, pway (2 Alipay, 1 WeChat)
 *                     requestWxPayOrder                                ApliyBean (data: the order
 *                                                                      string) / OdResultBean
 * font.getlist        post (NewHttpUtils)          -                   data: list of fonts
 * post(url, params, callback) sends the given fields as they are.
 */
public class HttpUtils {
    /**
     * Base URL used when no common_url preference is stored; it is public so other helpers fall
     * back to the same value.
     */
    public static final String DEFAULT_URL = "http://app.backend.example/app/";

    private static HttpUtils instance;
    /**
     * One client serves all calls, so connections are pooled and the 15-second timeouts apply
     * everywhere.
     */
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so posted callbacks reach the UI thread.
     */
    private final Handler mainHandler;
    private final Gson gson = new Gson();

    /** Work done on the answer's text before the callback gets it. */
    private interface BodyHook {
        /**
         * Runs on OkHttp's thread before parsing; an exception thrown here turns the answer into
         * onError.
         */
        void onBody(String body) throws Exception;
    }

    private HttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized, so two threads calling this at the same time cannot each create a client.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    private static String url(String method) {
        // The method name is appended directly, so the stored base must end with a slash for the
        // URL to be valid.
        return PrefsManager.getInstance().getString("common_url", DEFAULT_URL) + method;
    }

    /** The common fields plus the call's own, given as name, value pairs. */
    private static Map<String, String> params(String... fields) {
        // Copied into a new HashMap, so per-call fields never touch the common map. A call's own
        // field replaces a common field of the same name.
        Map<String, String> params = new HashMap<>(AnalyticsInitializer.getCommonParams());
        // Pairs are read two at a time, and a trailing name without a value is skipped, e.g. ("a",
        // "1", "b") yields only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return params;
    }

    public void register(BaseCallback callback) {
        post(url("reg_device"), params(), callback);
    }

    public void registerDevice(BaseCallback callback) {
        // The same request as register, under another name.
        register(callback);
    }

    /** Update info (VIP state, products, share link); a successful answer is kept and persisted. */
    public void getUpdate(BaseCallback callback) {
        post(url("update"), params(), callback, body -> {
            // Parsed again here, independently of the callback's type, so the session gets an
            // UpdateBean even when the callback asked for String.
            UpdateBean bean = gson.fromJson(body, UpdateBean.class);
            // A failed answer leaves the update info saved earlier in place.
            if (bean != null && bean.getIssucc()) {
                SdkSession.getInstance().saveUpdateBean(bean);
            }
        });
    }

    public void getUpdateInfo(BaseCallback callback) {
        getUpdate(callback);
    }

    /** Whether a newer version of the app exists (GetNewBean). */
    public void checkUpdate(BaseCallback callback) {
        post(url("get_new"), params(), callback);
    }

    /** Checks the stored login (user_id, ukey of the common fields); a rejected one is cleared. */
    public void verifyLogin(BaseCallback callback) {
        post(url("sms.statelogin"), params(), callback, body -> {
            ResultBean bean = gson.fromJson(body, ResultBean.class);
            // Only an explicit issucc false clears the login. Network failures and HTTP errors
            // never reach this hook, so the stored login survives them.
            if (bean != null && !bean.isIssucc()) {
                LocalStore.saveLoginInfo("", "", "");
            }
        });
    }

    /** OSS upload parameters; the answer's data is kept in LocalStore. */
    public void getAliOssParam(BaseCallback callback) {
        post(url("get_ali_oss"), params(), callback, body -> {
            JSONObject json = new JSONObject(body);
            // data is stored as JSON text, and a missing or null data keeps the old parameters. A
            // body that is not JSON throws here and reaches onError.
            if (json.optBoolean("issucc") && json.has("data") && !json.isNull("data")) {
                LocalStore.saveOssData(json.getString("data"));
            }
        });
    }

    /** Sends an SMS code to tel; the answer's code is the key that goes with it. */
    public void sendVerifyCode(String tel, String tpl, String sign, BaseCallback callback) {
        // The key returned in code must be sent back together with the code the user typed, as
        // HttpHelper.loginOut does with smskey.
        post(url("sms.sendcode"), params("tel", tel, "tpl", tpl, "sign", sign), callback);
    }

    public void sendCode(String tel, String tpl, String sign, BaseCallback callback) {
        sendVerifyCode(tel, tpl, sign, callback);
    }





    /** A reply of the user to feedback serviceId. */
    public void addReply(int serviceId, String desc, String imgUrl, BaseCallback callback) {
        post(url("service.addreply"), params("service_id", String.valueOf(serviceId), "desc", desc, "img_url", imgUrl), callback);
    }

    /** Closes feedback id (its status becomes 99). */
    public void endService(int id, BaseCallback callback) {
        post(url("service.end"), params("id", String.valueOf(id)), callback);
    }

    /** Orders product gid; pway is the payment way (2 Alipay, 1 WeChat). */
    public void requestAliPayOrder(int type, int gid, float amount, int pway, BaseCallback callback) {
        // amount goes through String.valueOf(float), so 9.9f is sent as "9.9" and 10f as "10.0".
        post(url("order.create"), params("type", String.valueOf(type), "gid", String.valueOf(gid),
                "amount", String.valueOf(amount), "pway", String.valueOf(pway)), callback);
    }

    public void requestWxPayOrder(int type, int gid, float amount, int pway, BaseCallback callback) {
        // The same order call as for Alipay; only pway tells the server which payment way is
        // wanted.
        requestAliPayOrder(type, gid, amount, pway, callback);
    }

    public void post(String url, Map<String, String> params, BaseCallback callback) {
        // Public entry for calls without a hook; params are sent as given, with no common fields
        // added.
        post(url, params, callback, null);
    }

    @SuppressWarnings("unchecked")
    private void post(String url, Map<String, String> params, final BaseCallback callback, final BodyHook hook) {
        FormBody.Builder form = new FormBody.Builder();
        // Entries with a null key or value are left out of the form, and a null map sends an empty
        // form.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        // onRequestBefore is queued on the main thread before the call is enqueued, so it runs
        // before any outcome callback posted later.
        runOnMain(callback::onRequestBefore);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnMain(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read once, here on OkHttp's thread; a read failure is reported
                    // as a network failure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    runOnMain(() -> callback.onFailure(request, e));
                    return;
                }
                // A non-2xx status never reaches the hook, so nothing is stored or cleared for it.
                if (!response.isSuccessful()) {
                    final IOException e = new IOException("HTTP " + response.code() + " " + url);
                    runOnMain(() -> callback.onError(response, response.code(), e));
                    return;
                }
                try {
                    if (hook != null) {
                        hook.onBody(body);
                    }
                    // String callbacks get the raw text. Other callbacks get Gson's parse, which
                    // is null for an empty body.
                    final Object bean = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
                    runOnMain(() -> callback.onSuccess(response, bean));
                } catch (Exception e) {
                    runOnMain(() -> callback.onError(response, response.code(), e));
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so a call made from the UI runs
        // onRequestBefore before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
