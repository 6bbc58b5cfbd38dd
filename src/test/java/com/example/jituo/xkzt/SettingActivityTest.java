/*
 * Drives SettingActivity through Robolectric and checks what each row starts: the version label,
 * two policy links inside one span text, four navigation rows, the share chooser and both modes of
 * the login row. registerDevice and openSettings are static so other test classes reuse them.
 * registerDevice must run before screens that need the server's update info, such as share.
 * openSettings writes the login preferences before building the activity, because the screen reads
 * them during setup. Started intents are read back one at a time through next.
 */
package com.example.jituo.xkzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.feed.FeedbackListActivity;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StandInTest {

    /** What the launcher does before settings can be reached: a device id, registered, and the update info. */
    static void registerDevice() throws InterruptedException {
        // A fresh random device id each call makes registration count as a new device.
        DeviceIdUtils.setDeviceId(DeviceIdUtils.createRandomDeviceId());
        // One counter serves both requests: register must answer (count 1) before getUpdate is
        // sent, and the second wait looks for 2. Failures and errors never count, so waitFor keeps
        // polling if either request fails.
        AtomicInteger answers = new AtomicInteger();
        BaseCallback<String> count = new BaseCallback<String>() {
            public void onRequestBefore() {}
            public void onFailure(Request r, Exception e) {}
            public void onSuccess(Response r, String body) { answers.incrementAndGet(); }
            public void onError(Response r, int code, Exception e) {}
        };
        HttpUtils.getInstance().register(count);
        waitFor(() -> answers.get() == 1);
        HttpUtils.getInstance().getUpdate(count);
        waitFor(() -> answers.get() == 2);
    }

    static SettingActivity openSettings(boolean loggedIn) {
        // Both keys are written on every call so a login from an earlier test cannot leak in;
        // logged in stores a sample number, logged out an empty string.
        PrefsManager.getInstance().putBoolean("user_name", loggedIn);
        PrefsManager.getInstance().putString("phone_number", loggedIn ? "13800138000" : "");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started one, or null when none remain.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensEachScreenAndLink() {
        SettingActivity s = openSettings(false);
        assertEquals("V 1.0.0", ((TextView) s.findViewById(R.id.version_tv)).getText().toString());

        TextView policy = s.findViewById(R.id.yszc_fwxy);
        // The range 0 to 13 covers both clickable spans; links[0] opens the privacy policy and
        // links[1] the user agreement, both in BrowserUsActivity with name and URL extras.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, 13, ClickableSpan.class);
        links[0].onClick(policy);
        Intent privacy = next(s);
        assertEquals(BrowserUsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("name"));
        assertTrue(privacy.getStringExtra("URL").endsWith("privacy_policy.html"));
        links[1].onClick(policy);
        assertEquals("用户协议", next(s).getStringExtra("name"));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], compared
        // by class name.
        int[] rows = {R.id.fuli_rl, R.id.yijian_rl, R.id.about_rl, R.id.vip_center_rl};
        Class<?>[] screens = {FuliActivity.class, FeedbackListActivity.class, AboutActivity.class, OpenVipActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(s).getComponent().getClassName());
        }
        // The VIP row is clicked again so its intent can be read for isOldVip; the true default
        // makes a missing extra fail.
        s.findViewById(R.id.vip_center_rl).performClick();
        assertFalse(next(s).getBooleanExtra("isOldVip", true));
    }

    @Test
    public void shareSendsTheShareUrlWithTheAppName() throws Exception {
        // Registration comes first because the shared apk URL is taken from the server's update
        // info.
        registerDevice();
        SettingActivity s = openSettings(false);
        s.findViewById(R.id.yjfx_rl).performClick();
        Intent chooser = next(s);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT; its text is the apk URL, while
        // the chooser's title is the app name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://files.backend.example/apk/app-1.0.apk", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(s.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void loginRowOpensLoginOrLogsOut() {
        SettingActivity s = openSettings(false);
        s.findViewById(R.id.dl_rl).performClick();
        assertEquals(CodeLoginActivity.class.getName(), next(s).getComponent().getClassName());

        s = openSettings(true);
        TextView label = s.findViewById(R.id.dl_tv);
        assertEquals("账号退出", label.getText().toString());
        // When logged in, the row logs out instead of navigating: it shows a toast, relabels
        // itself, clears both preferences and starts nothing, so next returns null.
        s.findViewById(R.id.dl_rl).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("登录", label.getText().toString());
        assertFalse(PrefsManager.getInstance().getBoolean("user_name"));
        assertEquals("", PrefsManager.getInstance().getString("phone_number"));
        assertEquals(null, next(s));
    }
}
