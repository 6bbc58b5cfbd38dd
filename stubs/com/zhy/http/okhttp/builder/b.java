// Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp): a GET of the given address.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class b extends a_2 {

    @Override
    public RequestCall a() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
