package com.gtdev5.geetolsdk.core.callback;

/** The same callback as {@link BaseCallback}, under the name some callers use. */
public abstract class RequestCallback<T> extends BaseCallback<T> {
}
