/*
 * Checks each path through WelComeActivity's start: the agreement dialog, refusing it, granting or
 * denying permissions, device registration, the update check and the delayed jump to MainActivity.
 * Tests tap dialog buttons by id and answer the permission request by calling
 * onRequestPermissionsResult directly. They then idle the main looper until updateChecked sees the
 * session's update info handed to ConstantsBean. Within one test, starts are separated by
 * newProcess from StandInTest; a later start is expected to reuse what an earlier start stored in
 * prefs and on the server.
 */
package com.example.jituo.xkzt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.fensazo.feedbacklib.ConstantsBean;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import standin.StandInTest;

/** The launcher as a person starts the app: agreement, permissions, registration, update check, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest extends StandInTest {
    /**
     * Result codes as PackageManager defines them, 0 for granted and -1 for denied, with two
     * entries each. answerPermissions compares against GRANTED by reference, so callers must pass
     * these exact arrays.
     */
    private static final int[] GRANTED = {0, 0}, DENIED = {-1, -1};

    @Test
    public void firstStartRegistersChecksTheUpdateAndOpensTheMainScreen() throws Exception {
        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertTrue(text(agreement, R.id.sa_content).contains("《用户协议》和《隐私政策》"));
        assertEquals("不同意", text(agreement, R.id.sa_disagree));
        assertEquals("同意", text(agreement, R.id.sa_agree));

        agreement.findViewById(R.id.sa_agree).performClick();
        // Agreeing stores User_Agreement before any permission is requested.
        assertTrue(PrefsManager.getInstance().getBoolean("User_Agreement"));
        answerPermissions(a, GRANTED);
        idleUntil(LaunchFlowTest::updateChecked);
        String id = DeviceIdUtils.getDeviceId();
        // Exactly one device registration reached the server, under the id the app computes.
        assertEquals(Collections.singletonList(id), server.devices());
        assertEquals(id, PrefsManager.getInstance().getString("device_id"));
        // Read with a default of true, so false proves the key was written once the first
        // registration finished.
        assertFalse(PrefsManager.getInstance().getBoolean("tallaria_first_register", true));
        idleUntil(() -> !ConstantsBean.mFontInfos.isEmpty());

        // Earlier intents, such as the permission request, are cleared so the timing check below
        // sees only new starts.
        shadowOf(a).clearNextStartedActivities();
        // Nothing has started 1400 ms after the update check, so the jump to the main screen is
        // delayed at least that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain(a);
    }

    @Test
    public void disagreeOffersToCloseOrToSeeTheAgreementAgain() {
        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Disagreeing replaces the agreement with a second dialog that reuses the same ids; there,
        // sa_agree reads 查看协议 and reopens the agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_disagree).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("查看协议", text(second, R.id.sa_agree));
        second.findViewById(R.id.sa_agree).performClick();

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotSame(second, agreement);
        assertTrue(agreement.isShowing());
        TextView content = agreement.findViewById(R.id.sa_content);
        Spanned spanned = (Spanned) content.getText();
        // Characters 39 to 45 of the agreement text carry a link span. Clicking it must open
        // BrowserUsActivity with the name 用户协议.
        spanned.getSpans(39, 45, ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserUsActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("用户协议", link.getStringExtra("name"));

        // Disagreeing again offers 关闭应用. Tapping it finishes the activity without storing the
        // agreement or registering the device.
        agreement.findViewById(R.id.sa_disagree).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals("关闭应用", text(close, R.id.sa_disagree));
        close.findViewById(R.id.sa_disagree).performClick();
        assertTrue(a.isFinishing());
        assertFalse(PrefsManager.getInstance().getBoolean("User_Agreement"));
        assertTrue(server.devices().isEmpty());
    }

    @Test
    public void secondStartSkipsTheDialogAndTheRegistration() throws Exception {
        firstStart();
        newProcess();
        // Counts the dialogs shown so far, so the second start can be shown to add none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idleUntil(LaunchFlowTest::updateChecked);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A null last request means the second start asks for no permissions.
        assertNull(shadowOf(a).getLastRequestedPermission());
        // Still one device, so registration is not repeated on the second start.
        assertEquals(1, server.devices().size());
        assertOpensMain(a);
    }

    @Test
    public void serverDownAsksForARestartUnlessAnUpdateIsKept() throws Exception {
        // With the server down from the first request, the start shows 网络连接失败, and that dialog's
        // OK finishes the app.
        server.setDown(true);
        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        answerPermissions(a, GRANTED);
        idleUntil(() -> shows("网络连接失败"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(a.isFinishing());

        // The next start registers again, and keeps the update info.
        newProcess();
        // The failed start left no registration, so this start registers the device now that the
        // server answers.
        server.setDown(false);
        a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idleUntil(LaunchFlowTest::updateChecked);
        assertEquals(1, server.devices().size());
        assertOpensMain(a);

        newProcess();
        // The server is down again, yet the update info kept from the last successful start still
        // lets the launch reach the main screen.
        server.setDown(true);
        a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idleUntil(LaunchFlowTest::updateChecked);
        assertOpensMain(a);
    }

    @Test
    public void deniedPermissionShowsTheTipThatAsksAgainOrGoesOn() throws Exception {
        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        // Marking each requested permission as needing a rationale makes the denial show the tip
        // dialog.
        PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        for (String p : first.requestedPermissions) {
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answerPermissions(a, DENIED);
        assertTrue(shows("点击确定继续授权"));
        // dialog_bt_ok requests again; a different PermissionsRequest object proves a second
        // request was made.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        answerPermissions(a, DENIED);
        // dialog_bt_dis carries on without the permissions, and registration and the main screen
        // still follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_dis).performClick();
        idleUntil(LaunchFlowTest::updateChecked);
        assertEquals(1, server.devices().size());
        assertOpensMain(a);
    }

    /** The whole first start, up to the main screen. */
    private void firstStart() throws Exception {
        WelComeActivity a = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        answerPermissions(a, GRANTED);
        idleUntil(LaunchFlowTest::updateChecked);
        assertOpensMain(a);
    }

    /** The system's answer to the last permission request, as the user gave it. */
    private static void answerPermissions(WelComeActivity a, int[] results) {
        // Answers whatever was requested last, in the same order, with request code 1. For
        // GRANTED, the permissions are also granted in the shadow application so later checks
        // match the callback.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        if (results == GRANTED) shadowOf(a.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(1, asked, results);
    }

    /** onUpdateChecked has handed this start's update info on (only read once there is one). */
    private static boolean updateChecked() {
        // Compares by identity: true only when ConstantsBean holds the very object the session
        // stores, and false while no update info exists.
        Object kept = SdkSession.getInstance().getUpdateBean();
        return kept != null && ConstantsBean.mUpdateBean == kept;
    }

    private static void assertOpensMain(WelComeActivity a) {
        // 1500 ms covers the delayed jump. The loop skips intents without a component, such as
        // permission requests; if nothing started, getComponent throws and the test fails.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Whether the latest dialog shows and holds the text. */
    private static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that stops at the first TextView containing the text; a view that is
     * neither text nor a group ends its branch.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
