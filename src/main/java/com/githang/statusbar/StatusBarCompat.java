/*
 * Chooses how to colour the status bar by API level. Lollipop and later use the window's own
 * status bar colour, and KitKat hands the work to StatusBarKitkatImpl. Older levels are left
 * unchanged. setLightStatusBar is also called from the KitKat path.
 */
package com.githang.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Colours the status bar of the activity; lightStatusBar asks for dark icons on a light bar.
     * From Lollipop on the window draws the bar itself; on KitKat a coloured view goes behind a
     * translucent bar.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag set earlier would stop the window from painting the
            // colour, so it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            setLightStatusBar(window, lightStatusBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new StatusBarKitkatImpl().setStatusBarColor(window, color);
        }
    }

    /**
     * Turns dark status bar icons (for a light bar) on or off; before Marshmallow there are none.
     */
    static void setLightStatusBar(Window window, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        // The existing visibility flags are read first, so only the light-bar bit changes and all
        // other bits survive.
        int flags = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
