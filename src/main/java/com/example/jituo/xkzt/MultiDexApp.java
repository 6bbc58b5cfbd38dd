package com.example.jituo.xkzt;

import android.support.multidex.MultiDexApplication;

public class MultiDexApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
