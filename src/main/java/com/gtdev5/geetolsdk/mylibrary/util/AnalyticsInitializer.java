/*
 * Builds the map of request fields from the context kept by init, the in-memory device id and the
 * stored login. init must run before getCommonParams, because every value except the device id is
 * read through appContext. Each call builds a fresh map, so callers may add their own fields to
 * it.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/** The fields that tell the server which app, version, device and user a request comes from. */
public class AnalyticsInitializer {
    /**
     * Only the application context is kept, so holding it in a static field does not keep an
     * Activity alive.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * device: DeviceIdUtils' id; pkg: the app package; ver, vercode: its version name and code;
     * user_id, ukey: the stored login, empty when logged out.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        String deviceId = DeviceIdUtils.getDeviceId();
        // A device id that is still null, before DeviceInitializer has loaded one, is sent as an
        // empty field.
        params.put("device", deviceId == null ? "" : deviceId);
        params.put("pkg", appContext.getPackageName());
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            params.put("ver", info.versionName == null ? "" : info.versionName);
            params.put("vercode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the version fields are still sent, as "" and "0".
            params.put("ver", "");
            params.put("vercode", "0");
        }
        params.put("user_id", LocalStore.getUserId());
        params.put("ukey", LocalStore.getUkey());
        return params;
    }

    public static Map<String, String> getBaseParams() {
        return getCommonParams();
    }
}
