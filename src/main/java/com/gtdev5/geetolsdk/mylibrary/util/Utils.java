/*
 * Short aliases for the network check in NetworkUtils and the stored user id in LocalStore.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** Id of the logged-in user; empty when nobody is logged in. */
    public static String getUserId() {
        return LocalStore.getUserId();
    }
}
