package com.gtdev5.geetolsdk.core.init;

import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.CrashInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

public class SdkInitializer {


    private static Context appContext;
    public static String sdkName = "TallariaSDK";


    /**
     * Initializes the SDK
     *
     * @param ctx Context of activities
     */
    public static void init(Context ctx) {


        try {
            // Only the first context is kept; later calls reuse it even if ctx differs.
            if (appContext == null) {
                appContext = ctx;
            }

            // Prefs are set up before the other initializers; if any step throws, the exception is
            // printed and the remaining steps are skipped.
            PrefsManager.getInstance().init(appContext);
            CrashInitializer.init(appContext);
            DeviceInitializer.init(appContext);
            AnalyticsInitializer.init(appContext);


        } catch (Exception e) {

            e.printStackTrace();
        }



    }

    /**
     * Initializes the SDK
     *
     * @param ctx Context of activities
     * @param commonUrl your common server url or base url
     */
    public static void initWithCommonUrl(Context ctx, String commonUrl) {
        // Runs first so PrefsManager's init has been called before the URL is stored.
        init(ctx);
        PrefsManager.getInstance().putString("common_url", commonUrl);
    }



}
