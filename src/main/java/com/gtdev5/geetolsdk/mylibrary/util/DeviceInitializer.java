/*
 * Keeps the application context for the SDK's toasts and copies the saved device id into
 * DeviceIdUtils at start. showToast works only after init has run.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.widget.Toast;

/** Keeps the application context for the SDK's toasts and loads the saved device id. */
public class DeviceInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // An id already set in memory is kept; only an empty one is replaced by the saved value.
        if (StringUtils.isEmpty(DeviceIdUtils.getDeviceId())) {
            DeviceIdUtils.setDeviceId(DeviceIdUtils.getSavedDeviceId(appContext));
        }
    }

    public static void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }
}
