/*
 * Wraps one shared OkHttp client that posts JSON bodies and delivers results to a BaseCallback on
 * the main thread. request calls onRequestBefore on the caller's thread, builds the request and
 * enqueues it. OkHttp's callback runs on a worker thread, so every outcome goes through
 * mainHandler via postFailure, postError or postSuccess. Before the body reaches the callback,
 * requestType selects a side effect that saves login, storage or update data. The body is then
 * passed as raw text when the callback's mType is String; otherwise Gson parses it into mType.
 */
package com.example.jituo.xkzt.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.JsonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.LocalStore;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilsNew {
    private Handler mainHandler;
    private OkHttpClient client;
    private Gson gson;
    private static HttpUtilsNew instance;

    class MyInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request newRequest = request.newBuilder().addHeader("Client-AppId","YOUR_APP_ID").build();
            return chain.proceed(newRequest);
        }
    }

    /**
     * All three timeouts are 10 seconds. mainHandler is bound to the main looper so that callbacks
     * can update views.
     */
    private HttpUtilsNew() {
        try {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            gson = new Gson();
            mainHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance lazily under the class lock and checks again inside it, so concurrent
     * first calls build only one instance and one client.
     */
    public static HttpUtilsNew getInstance() {
        if (instance == null) {
            synchronized (HttpUtilsNew.class) {
                if (instance == null) {
                    instance = new HttpUtilsNew();
                }
            }
        }
        return instance;
    }

    /**
     * Every request is a POST, with headers for the app id and a debug flag sent alongside the
     * JSON body.
     */
    private Request buildRequest(String url ,Map<String,String> params){
        Log.e("请求参数：","url:"+url);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(buildBody(params))
                .addHeader("Client-AppId","YOUR_APP_ID")
                .addHeader("Client-Debug","1")
                ;
        return builder.build();
    }

    private RequestBody buildBody( Map<String,String> params){
        JSONObject jsonObject = new JSONObject();
        try{
            // Only the username, password and app keys are copied, and keys that are absent are
            // left out rather than sent as null. For example, {username=a, x=1} becomes
            // {"username":"a"}.
            if (params.get("username") != null) {
                jsonObject.put("username",params.get("username"));
            }
            if (params.get("password") != null) {
                jsonObject.put("password",params.get("password"));
            }
            if (params.get("app") != null) {
                jsonObject.put("app",params.get("app"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    private void postFailure(final Request request, final BaseCallback<Object> callback, final Exception e){
        // These three helpers hop from OkHttp's worker thread to the main thread, so callback
        // methods always run there.
        mainHandler.post(() -> callback.onFailure(request,e));
    }

    private void postError(final Response response, final BaseCallback<Object> callback, final Exception e){
        mainHandler.post(() -> callback.onError(response,response.code(),e));
    }

    private void postSuccess(final Response response, final Object object, final BaseCallback<Object> callback){
        mainHandler.post(() -> callback.onSuccess(response,object));
    }

    public void request(String url, Map<String,String> params, final BaseCallback callback,String requestType){
        // onRequestBefore runs synchronously on the calling thread, before the request is built.
        callback.onRequestBefore();
        Request request = buildRequest(url,params);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations arrive here with the request but no
                // response.
                postFailure(call.request(),callback,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status skips to the error at the end with a null exception.
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the body, so it can be consumed only once; the
                        // same text serves both the side effects and the callback.
                        String body = response.body().string();
                        //返回内容可能含有用户凭证，只记录长度
                        Log.e("请求返回数据：","length:"+body.length());
                        if (requestType.equals("pub_user_login") || requestType.equals("sms.userlogin")) {
                            LoginInfoBean loginInfoBean = JsonUtils.fromJson(body, LoginInfoBean.class);
                            if (loginInfoBean != null) {
                                // The login types save the user id, key and head image only when
                                // the reply reports success. A failed login leaves the stored
                                // values untouched.
                                if (loginInfoBean.isIssucc()) {
                                    LocalStore.saveLoginInfo(loginInfoBean.getData().getUser_id(),
                                            loginInfoBean.getData().getUkey(),
                                            loginInfoBean.getData().getHeadimg());
                                }
                            }
                        } else if (requestType.equals("get_ali_oss")) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // getBoolean throws JSONException when issucc is missing. That
                                // exception is caught here, so the callback still receives the
                                // body.
                                if (jsonObject.getBoolean("issucc")) {
                                    String ossData = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(ossData)) {
                                        Log.e("请求返回数据","阿里云数据已获取");
                                        LocalStore.saveOssData(ossData);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (requestType.equals("update")) {
                            //检测更新
                            UpdateBean updateBean = JsonUtils.fromJson(body, UpdateBean.class);
                            if (updateBean != null) {
                                SdkSession.getInstance().setUpdateBean(updateBean);
                            }
                        } else if (requestType.equals("sms.statelogin")) {
                            //验证key值是否过期，失效时清空登录信息
                            ResultBean resultBean = JsonUtils.fromJson(body,ResultBean.class);
                            if (resultBean != null) {
                                if (!resultBean.isIssucc()) {
                                    LocalStore.saveLoginInfo("","","");
                                }
                            }

                        }
                        //不解析返回值
                        if (callback.mType == String.class){
                            postSuccess(response,body,callback);
                            return;
                        } else {
                            try {
                                // Gson parses into mType. A syntax error becomes onError with the
                                // response and the exception. A successful parse goes to
                                // onSuccess, including a null result when the body is empty.
                                Object object = gson.fromJson(body, callback.mType);
                                postSuccess(response,object,callback);
                                return;
                            } catch (JsonSyntaxException e){
                                e.printStackTrace();
                                postError(response,callback,e);
                                return;
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // Any other exception while reading or running the side effects, such as a
                        // missing data object in a login reply, also becomes onError.
                        postError(response,callback,e);
                        return;
                    }
                }
                // Reached only for an unsuccessful HTTP status. The response is closed before the
                // error is posted, and onError still receives the status code.
                response.close();
                postError(response,callback,null);
            }
        });
    }


}
