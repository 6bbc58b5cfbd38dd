/*
 * Wraps runtime permission checks. denied collects the permissions not yet granted, and
 * checkAndRequestPermissions either runs the success callback or asks the system for those
 * permissions. checkPermission sorts denials into "may ask again" and "only through settings", and
 * openAppSettings leads to the screen where the second kind can be granted. The answer to a
 * request arrives in the Activity's onRequestPermissionsResult with the given requestCode, where
 * handlePermissionsResult can check again.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** Called when every permission asked for is granted. */
    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        /** Denied, and the system still lets the app ask again. */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** Denied with "don't ask again": only the settings screen can grant them. */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Keeps the order of the permissions. An empty array gives an empty list, which callers treat
     * as all granted.
     */
    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Runs callback when all permissions are granted, else asks for the missing ones with requestCode. */
    public static void checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode,
                                                  PermissionRequestSuccessCallBack callback) {
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            callback.onHasPermission();
        } else {
            // Only the missing permissions are asked for: with camera granted and storage denied,
            // the request is for storage alone.
            requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    /** Tells callback whether the permissions are granted now, and if not, whether the app may ask again. */
    public static void checkPermission(Context context, String[] permissions, PermissionCheckCallBack callback) {
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            callback.onHasPermission();
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        // One denied permission that may still be explained is enough to report all denied
        // permissions as turned down. Only when none may be explained does the whole set go to
        // onUserHasAlreadyTurnedDownAndDontAsk. shouldShowRequestPermissionRationale is also false
        // for a permission never asked for, so such a permission lands there too, and so does
        // every denial with a non-Activity context.
        for (String permission : deniedArray) {
            if (context instanceof Activity
                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                callback.onUserHasAlreadyTurnedDown(deniedArray);
                return;
            }
        }
        callback.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
    }

    /** After onRequestPermissionsResult: the same check as checkPermission. */
    public static void handlePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callback) {
        checkPermission(context, permissions, callback);
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
