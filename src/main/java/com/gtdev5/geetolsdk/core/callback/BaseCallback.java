/*
 * Base of every callback that HttpUtils drives. The constructor records the type to parse into.
 * HttpUtils calls onRequestBefore first, then exactly one of onFailure, onSuccess or onError, all
 * on the main thread.
 */
package com.gtdev5.geetolsdk.core.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of a request to the app service. mType is the type argument given by the (anonymous)
 * subclass, e.g. UpdateBean for {@code new BaseCallback<UpdateBean>() {...}}; the answer is read
 * into it. A subclass without a type argument gets Object.
 */
public abstract class BaseCallback<T> {
    /**
     * Public so that HttpUtils can read it. When it is String, HttpUtils hands over the raw text
     * without parsing.
     */
    public Type mType;

    public BaseCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Walks up to the first generic superclass that gives BaseCallback's type argument.
        Type superclass = subclass.getGenericSuperclass();
        // Climbs past raw superclasses to the first parameterized one, e.g. class A extends
        // BaseCallback<UpdateBean> used as new A(){} yields UpdateBean.
        while (!(superclass instanceof ParameterizedType)) {
            if (!(superclass instanceof Class) || superclass == Object.class) {
                return Object.class;
            }
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /** Called before the request is sent. */
    public abstract void onRequestBefore();

    /** The request could not be sent or no answer came (network failure). */
    public abstract void onFailure(Request request, Exception e);

    /** HTTP 2xx with an answer read into mType. */
    public abstract void onSuccess(Response response, T t);

    /** Any other HTTP status, or an answer that could not be read. */
    public abstract void onError(Response response, int code, Exception e);
}
