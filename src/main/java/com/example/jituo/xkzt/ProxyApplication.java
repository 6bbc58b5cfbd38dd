/*
 * Exposes the LitePal application's attach, configuration-change and create callbacks as public
 * methods, so outside code can forward each lifecycle step to the base class.
 */
package com.example.jituo.xkzt;

import android.content.Context;
import android.content.res.Configuration;

import org.litepal.LitePalApplication;

public class ProxyApplication extends LitePalApplication {
    public void onProxyAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public void onProxyConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    public void onProxyCreate(){
        super.onCreate();
    }
}
