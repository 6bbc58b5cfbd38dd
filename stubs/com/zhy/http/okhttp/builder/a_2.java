// Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp): the address of a request,
// then a() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public abstract class a_2 {

    protected String url;

    public a_2 a(String url) {
        this.url = url;
        return this;
    }

    public abstract RequestCall a();
}
