/*
 * Exercises four small pieces through Robolectric: the agreement dialog's three outcomes,
 * NullActivity closing itself, SettingCopyListener copying to the clipboard, and ProxyApplication
 * passing on attach, configuration and create calls. The agreement tests share the calls list. The
 * callBack field appends "next" or "cansel" to it, so each test reads from its string form which
 * callback fired, and in what order. The "User_Agreement" preference outlives a test, so the
 * @After method resets it and dismisses any leftover dialog before the next test runs.
 */
package com.example.jituo.xkzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** ProxyApplication, ServiceAgreementDialog, NullActivity and SettingCopyListener. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Holds callback names in the order they fired; JUnit makes a new instance for each test, so
     * the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    private final ServiceAgreementDialog.CallBack callBack = new ServiceAgreementDialog.CallBack() {
        public void next() {
            calls.add("next");
        }

        public void cansel() {
            calls.add("cansel");
        }
    };

    @After
    public void forgetAgreement() {
        // Resetting to false keeps a test that agreed from making the next one skip the dialog,
        // which is what alreadyAgreedCallsCanselAtOnce shows happens when the flag is true.
        PrefsManager.getInstance().putBoolean("User_Agreement", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Stores the prior-agreement flag before showing, because ServiceAgreementDialog.show reads it
     * to choose between showing the dialog and calling back at once; returns the background view
     * so tests can check whether it was hidden.
     */
    private View showAgreement(boolean agreedBefore) {
        PrefsManager.getInstance().putBoolean("User_Agreement", agreedBefore);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View background = new View(activity);
        ServiceAgreementDialog.show(activity, background, callBack);
        return background;
    }

    @Test
    public void agreeCallsNextAndHidesTheBackground() {
        View background = showAgreement(false);
        assertEquals(View.VISIBLE, background.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing must fire next, hide the background, close the dialog and persist the flag; the
        // last check reads the flag with a false default, so a missing key fails.
        dialog.findViewById(R.id.sa_agree).performClick();
        assertEquals("[next]", calls.toString());
        assertEquals(View.GONE, background.getVisibility());
        assertFalse(dialog.isShowing());
        assertTrue(PrefsManager.getInstance().getBoolean("User_Agreement", false));
    }

    @Test
    public void disagreeCallsCansel() {
        View background = showAgreement(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_disagree).performClick();
        assertEquals("[cansel]", calls.toString());
        assertEquals(View.VISIBLE, background.getVisibility());
        // The true default makes the check pass only when false was actually stored.
        assertFalse(PrefsManager.getInstance().getBoolean("User_Agreement", true));
    }

    @Test
    public void alreadyAgreedCallsCanselAtOnce() {
        View background = showAgreement(true);
        // With the flag already set, no dialog is built: cansel fires at once, the background is
        // hidden and getLatestDialog stays null.
        assertEquals("[cansel]", calls.toString());
        assertEquals(View.GONE, background.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nullActivityClosesItself() {
        // The activity must already be finishing once setup completes.
        assertTrue(Robolectric.buildActivity(NullActivity.class).setup().get().isFinishing());
    }

    @Test
    public void copyListenerCopiesAndToasts() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A null dialog and index 0 are enough to trigger the copy; the text is then read back
        // from the same activity's clipboard service.
        new SettingCopyListener(activity).onClick(null, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clipboard.getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proxyCallsReachTheApplication() {
        ProxyApplication app = new ProxyApplication();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // The base is attached first, then getBaseContext must return that very object.
        app.onProxyAttachBaseContext(base);
        assertSame(base, app.getBaseContext());
        List<Configuration> seen = new ArrayList<>();
        app.registerComponentCallbacks(new ComponentCallbacks() {
            public void onConfigurationChanged(Configuration newConfig) {
                seen.add(newConfig);
            }

            public void onLowMemory() {
            }
        });
        Configuration config = new Configuration();
        // The configuration passed to onProxyConfigurationChanged must reach the registered
        // callbacks as the same object, checked against the first one captured.
        app.onProxyConfigurationChanged(config);
        assertSame(config, seen.get(0));
        app.onProxyCreate();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), app.getPackageName());
    }
}
