/*
 * Holds the device id in a static field and saves it under "device_id" through PrefsManager;
 * DeviceInitializer copies the saved value into memory at start. An id can be derived from
 * ANDROID_ID and the package, or made at random, but neither is stored until saveDeviceId is
 * called.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** The id the server knows this device by: kept in memory and saved in the preferences. */
public class DeviceIdUtils {
    private static final String KEY_DEVICE_ID = "device_id";
    private static String deviceId;

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getSavedDeviceId(Context context) {
        // Reads through PrefsManager, so PrefsManager.init must have run; the result is "" when
        // nothing is saved.
        return PrefsManager.getInstance().getString(KEY_DEVICE_ID);
    }

    public static void saveDeviceId(String id, Context context) {
        PrefsManager.getInstance().putString(KEY_DEVICE_ID, id);
    }

    /** A hash of the system's ANDROID_ID and the app package; empty when the system gives none. */
    public static String createDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(androidId)) {
            return "";
        }
        return HashUtils.hash(androidId + context.getPackageName());
    }

    public static String createRandomDeviceId() {
        // A 36-character UUID minus its four dashes leaves 32 hex digits, the same length as the
        // hash from createDeviceId.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
