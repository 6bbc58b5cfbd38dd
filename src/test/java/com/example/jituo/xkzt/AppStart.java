/*
 * Prints, rather than asserts, the text each screen shows during a first start. The run covers the
 * welcome activity and its agreement dialog, granting permissions, waiting for the main screen,
 * typing text, picking a style and tapping the GIF button. It does not extend StandInTest, so it
 * starts the server itself with StandInServer.startForJvm. The Config shadows put
 * DeviceSurfaceView and FileImageDecoder in place so the surface view can be created, drawn and
 * destroyed. `print` and `walk` list the visible text views, and the size of any RecyclerView,
 * depth-first to standard out.
 */
package com.example.jituo.xkzt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.view.DeviceSurfaceView;
import com.example.jituo.xkzt.view.FileImageDecoder;
import com.example.jituo.xkzt.view.MySurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (see README): opens the launcher activity under Robolectric, with the stand-in
 * server, as a person opens the app on a first start, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSurfaceView.class, FileImageDecoder.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.startForJvm();
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // On a first start, setup() shows the agreement dialog, so the latest dialog is that one.
        Dialog agreement = ShadowDialog.getLatestDialog();
        print("WelComeActivity", welcome);
        print("agreement dialog", agreement.getWindow().getDecorView());

        System.out.println("> taps 同意, then allows the storage permissions");
        agreement.findViewById(R.id.sa_agree).performClick();
        // These three permissions are granted in the shadow application first, so later permission
        // checks agree with the callback. The callback is then invoked with request code 1.
        String[] asked = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(welcome.getApplication()).grantPermissions(asked);
        welcome.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Polls at most 500 rounds, advancing the main looper 100 ms and sleeping 20 ms per round.
        // That gives about 50 s of looper time and 10 s of real time before giving up.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // the permission request
            if (next == null) Thread.sleep(20);
        }
        // If no activity started, prints the last dialog, or the welcome window if there is none,
        // to show where the start stopped.
        if (next == null) {
            Dialog last = ShadowDialog.getLatestDialog();
            print("no main screen; last dialog", last == null ? welcome.getWindow().getDecorView() : last.getWindow().getDecorView());
            return;
        }
        System.out.println("> registered and checked the update; opens " + next.getComponent().getShortClassName());
        // Building MainActivity from the captured intent passes on whatever extras the welcome
        // screen put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print("MainActivity", main);
        MySurfaceView surface = main.findViewById(R.id.main_surface);
        // The returned Screen counts frames (`frames` is printed below) and is asked to show a
        // number of them.
        DeviceSurfaceView.Screen screen = DeviceSurfaceView.create(surface);
        System.out.println("> types 你好");
        ((EditText) main.findViewById(R.id.main_edit)).setText("你好");
        // Idling the main looper runs any work posted by the text change before the screen is
        // printed again.
        shadowOf(Looper.getMainLooper()).idle();
        print("MainActivity", main);
        screen.show(3);
        System.out.println("  MySurfaceView: " + screen.frames + " frames drawn of " + MySurfaceView.text);
        System.out.println("> picks the style 奶瓶 and taps 生成GIF");
        // Position 4 is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        android.support.v7.widget.RecyclerView styles = main.findViewById(R.id.main_font_list);
        styles.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        styles.findViewHolderForAdapterPosition(4).itemView.performClick();
        screen.show(2);
        main.findViewById(R.id.main_make_gif).performClick();
        System.out.println("  mode " + MySurfaceView.mode + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Destroying the surface is followed by a join, so the render thread does not outlive the
        // run.
        DeviceSurfaceView.destroy(surface);
        surface.thread.join();
    }

    private static void print(String title, Activity activity) {
        print(title, activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + " ==\n");
        walk(root, out);
        System.out.print(out);
    }

    // Invisible views are skipped along with their whole subtree. A TextView prints its trimmed
    // text, or its hint in parentheses when the text is empty, and nothing when both are empty.
    private static void walk(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            if (text.isEmpty() && tv.getHint() != null) text = "(" + tv.getHint() + ")";
            if (!text.isEmpty()) out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Matched by simple name, so subclasses of RecyclerView are not reported. The count is
            // the adapter's item count, which can exceed the rows laid out, and it is printed only
            // once some child exists.
            if (group.getClass().getSimpleName().equals("RecyclerView") && group.getChildCount() > 0) {
                out.append("  list of ").append(((android.support.v7.widget.RecyclerView) group).getAdapter().getItemCount()).append(" items\n");
            }
            // Children are visited in order, so the output follows the layout depth-first.
            for (int i = 0; i < group.getChildCount(); i++) walk(group.getChildAt(i), out);
        }
    }
}
