/*
 * Imitates a coloured status bar on KitKat. It makes the real bar translucent, places a single
 * StatusBarView (as tall as the bar) at the top of the decor view, and then asks for light-bar
 * icons.
 */
package com.githang.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class StatusBarKitkatImpl implements IStatusBar {
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor(Window window, int color) {
        // Translucent status lets content draw under the status bar, so the added view behind it
        // supplies the visible color.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The view is added last, so it draws above the content it overlaps at the top.
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The tag lets repeated calls reuse one view instead of stacking a new view on each call.
        View statusBarView = decorView.findViewWithTag("ghStatusBarView");
        if (statusBarView == null) {
            statusBarView = new StatusBarView(window.getContext());
            statusBarView.setTag("ghStatusBarView");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The view is anchored at the top and spans the full width.
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            decorView.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(color);
        // Always asks for dark icons, whatever the caller passed. setLightStatusBar returns early
        // below Marshmallow, so on KitKat this changes nothing.
        StatusBarCompat.setLightStatusBar(window, true);
    }
}
