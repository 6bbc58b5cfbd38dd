/*
 * Checks under Robolectric that StatusBarCompat colours the status bar and turns its dark-icon
 * flag on or off. It also checks that StatusBarKitkatImpl, used with a translucent bar, adds one
 * coloured view behind the bar and recolours that view on later calls. Each test gets a fresh
 * Activity from the field initialiser, because JUnit builds a new test instance for every test.
 */
package com.githang.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarCompatTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int lightFlag(Window window) {
        // Non-zero exactly when the decor view asks for dark status bar icons.
        return window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    @Test
    public void setStatusBarColorColoursTheBarAndItsIcons() {
        Window window = activity.getWindow();
        StatusBarCompat.setStatusBarColor(activity, Color.WHITE, true);
        assertEquals(Color.WHITE, window.getStatusBarColor());
        // true sets the flag for dark icons on the white bar, and the false call below must clear
        // it again.
        assertNotEquals(0, lightFlag(window));

        StatusBarCompat.setStatusBarColor(activity, Color.BLUE, false);
        assertEquals(Color.BLUE, window.getStatusBarColor());
        assertEquals(0, lightFlag(window));
    }

    @Test
    public void translucentBarGetsOneColouredViewBehindIt() {
        Window window = activity.getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        int children = decor.getChildCount();
        new StatusBarKitkatImpl().setStatusBarColor(window, Color.RED);
        // Called twice, to show that the second call recolours the existing view instead of adding
        // another.
        new StatusBarKitkatImpl().setStatusBarColor(window, Color.GREEN);

        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertEquals(children + 1, decor.getChildCount());
        // Found by its tag, and the later colour, green, must be the one left on it.
        View bar = decor.findViewWithTag("ghStatusBarView");
        assertEquals(Color.GREEN, ((ColorDrawable) bar.getBackground()).getColor());
    }
}
