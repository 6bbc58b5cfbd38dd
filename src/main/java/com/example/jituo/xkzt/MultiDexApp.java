/*
 * Keeps multidex support from the base application, then initializes the SDK with this application
 * context.
 */
package com.example.jituo.xkzt;

import android.support.multidex.MultiDexApplication;

import com.gtdev5.geetolsdk.core.init.SdkInitializer;

public class MultiDexApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
    }
}
