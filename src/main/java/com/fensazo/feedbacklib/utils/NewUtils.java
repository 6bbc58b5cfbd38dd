/*
 * Helpers that check stored state before a feature runs. They read the login flag and phone number
 * from preferences, test whether WeChat is installed, and look up the switches of the update info
 * kept in SdkSession.
 */
package com.fensazo.feedbacklib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;

public class NewUtils {

    /**
     * True when an account is logged in (as the login screen stores it); otherwise opens
     * loginActivity and returns false, so a payment starts only for a logged-in account.
     */
    public static boolean isRecharge(String appId, Context context, Class<?> loginActivity) {
        // Both the flag and a non-empty phone number are needed; if either is missing, the user
        // counts as logged out.
        if (PrefsManager.getInstance().getBoolean("user_name")
                && StringUtils.isNotEmpty(PrefsManager.getInstance().getString("phone_number"))) {
            return true;
        }
        Intent intent = new Intent(context, loginActivity);
        // A context that is not an activity has no task to start into, so the new-task flag is
        // required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    /** True when WeChat (package com.tencent.mm) is installed. */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        try {
            // Any installed version counts; the returned package info is not inspected.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the switch code of the update info is on (val 1); off when there is no update info
     * or it has no such switch.
     */
    public static boolean isOpenBySwt(String code) {
        UpdateBean updateBean = SdkSession.getInstance().getUpdateBean();
        if (updateBean == null || updateBean.getSwt() == null) {
            return false;
        }
        for (Swt swt : updateBean.getSwt()) {
            // code must be non-null. The first switch with a matching code decides the answer, and
            // any value other than 1, e.g. 2, counts as off.
            if (code.equals(swt.getCode())) {
                return swt.getVal() == 1;
            }
        }
        return false;
    }
}
