/*
 * Implemented by StatusBarKitkatImpl, which StatusBarCompat uses on KitKat.
 */
package com.githang.statusbar;

import android.view.Window;

/**
 * Sets the status bar colour of a window in the way one range of API levels allows.
 */
interface IStatusBar {
    void setStatusBarColor(Window window, int color);
}
