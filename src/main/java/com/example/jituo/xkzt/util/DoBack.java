/*
 * Simulates a back key press by sending key down and key up through Instrumentation on a new
 * thread, because sendKeyDownUpSync waits for the event and must not run on the main thread. Any
 * exception is silently dropped.
 */
package com.example.jituo.xkzt.util;

import android.app.Instrumentation;
import android.view.KeyEvent;

/**
 * Describe : 模拟按下返回键
 */
public class DoBack {

    public static void goBack(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation instrumentation = new Instrumentation();
                    instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                }
            }
        }).start();
    }

}
