/*
 * Covers the version check from the settings row, UpDateActivity, AboutActivity, FuliActivity and
 * the two in-app browsers. Tests that need the network drive the inherited server object:
 * publishVersion sets what the update request returns, setDown makes requests fail, and file
 * returns the bytes served for a URL. Results arrive from background work, so they are polled with
 * waitFor rather than asserted at once. withText and text read views by their shown text or by id,
 * and waitForNetworkDialog is the shared check for the dialog shown when a request fails.
 */
package com.example.jituo.xkzt;

import static com.example.jituo.xkzt.SettingActivityTest.openSettings;
import static com.example.jituo.xkzt.SettingActivityTest.registerDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.fensazo.feedbacklib.llq.BrowserActivity;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndInfoScreensTest extends StandInTest {

    /**
     * Searches the whole tree under root for views whose text matches and returns the first, or
     * null, so callers test presence with a null check.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForNetworkDialog() throws Exception {
        // The dialog must exist and be showing, because getLatestDialog can return one that was
        // already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The alert's body is in the platform's android.R.id.message view, so the check reads that
        // view rather than an app id.
        assertEquals("网络连接异常！请检查网络设置！", message.getText().toString());
    }

    // ---- version check: the settings row (GetData.UpdateApp) ----

    @Test
    public void versionRowSaysLatestWithoutANewerVersion() throws Exception {
        // With no newer version published, the row ends in the already-latest toast instead of a
        // dialog.
        registerDevice();
        openSettings(false).findViewById(R.id.banben_rl).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionRowDownloadsAndOpensTheNewerApk() throws Exception {
        registerDevice();
        // Publishes version code 2 named 2.0 with a change note; the dialog must show both the
        // note and the name in its heading.
        server.publishVersion(2, "2.0", "新增字体");
        SettingActivity s = openSettings(false);
        s.findViewById(R.id.banben_rl).performClick();
        // The request and the dialog come asynchronously; waiting on GTDownloadApkDialog tells it
        // apart from any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GTDownloadApkDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        assertTrue(withText(root, "新增字体") != null && withText(root, "发现新版本 2.0") != null);

        // After the update button, the apk is downloaded into the app's external Downloads
        // directory under the file name from its URL and passed to the installer through a content
        // URI of the TTFileProvider authority.
        withText(root, "立即更新").performClick();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda keep the intent, which getNextStartedActivity
        // removes and so cannot return again.
        waitFor(() -> (open[0] = shadowOf(s).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("application/vnd.android.package-archive", open[0].getType());
        assertEquals("com.fensazo.feedbacklib.TTFileProvider", open[0].getData().getAuthority());
        File apk = new File(s.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-2.0.apk");
        assertTrue(open[0].getData().getPath().endsWith("/app-2.0.apk"));
        // Compares the written file byte for byte with what the server serves for that URL, so a
        // partial download fails.
        assertArrayEquals(server.file("http://files.backend.example/apk/app-2.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    // ---- UpDateActivity (Version.aspx) ----

    @Test
    public void updateScreenShowsTheNewerVersion() throws Exception {
        server.publishVersion(3, "3.0", "修复问题");
        // The current version text is there right after setup, but the button becomes visible only
        // once the fetched newer version arrives.
        UpDateActivity u = Robolectric.buildActivity(UpDateActivity.class).setup().get();
        assertEquals("当前版本：V 1.0.0", text(u, R.id.tv1));
        waitFor(() -> u.findViewById(R.id.update_btn).getVisibility() == View.VISIBLE);
        assertEquals("最新版本：3.0", text(u, R.id.checkversion_tv));
        assertEquals("更新内容：修复问题", text(u, R.id.content_tv));
        // a device without the stock browser: the download opens in the browser it has
        shadowOf(u.getApplication()).checkActivities(true);
        ComponentName other = new ComponentName("org.other.browser", "org.other.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(u.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(u.getPackageManager()).addIntentFilterForActivity(other, web);
        u.findViewById(R.id.update_btn).performClick();
        Intent opened = shadowOf(u).getNextStartedActivity();
        assertEquals("http://files.backend.example/apk/app-3.0.apk", opened.getDataString());
        // A null component shows the intent stays implicit rather than naming a browser.
        assertNull(opened.getComponent());
    }

    @Test
    public void updateScreenShowsTheNetworkDialogWhenTheRequestFails() throws Exception {
        // With the server down, the update request fails and must end in the network error dialog.
        server.setDown(true);
        Robolectric.buildActivity(UpDateActivity.class).setup();
        waitForNetworkDialog();
    }

    // ---- AboutActivity, FuliActivity ----

    @Test
    public void aboutShowsTheVersion() {
        assertEquals("版本：V 1.0.0", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.tv1));
    }

    @Test
    public void fuliShowsEightTilesThatOpenTheirUrl() throws Exception {
        // Eight tiles are filled from the server; title8 is the last, so once it shows the list
        // has arrived.
        FuliActivity f = Robolectric.buildActivity(FuliActivity.class).setup().get();
        waitFor(() -> text(f, R.id.title8).equals("备用推荐二"));
        assertEquals("私密相册", text(f, R.id.title1));
        ImageView tile = f.findViewById(R.id.simi_iv);
        // The icon loads separately from the titles; a bitmap 96 pixels wide shows the served
        // picture has been set.
        waitFor(() -> tile.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() == 96);
        f.findViewById(R.id.simi_ll).performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://apps.backend.example/tj/1.html", open.getDataString());

        // The wyfl button shows a hint somewhere in the window, so it is found by text across the
        // decor view.
        f.findViewById(R.id.wyfl_btn).performClick();
        waitFor(() -> withText(f.getWindow().getDecorView(), "点击图标为您献上更多好玩应用哦") != null);
    }

    @Test
    public void fuliShowsTheNetworkDialogWhenTheServerIsDown() throws Exception {
        server.setDown(true);
        Robolectric.buildActivity(FuliActivity.class).setup();
        waitForNetworkDialog();
    }

    // ---- BrowserUsActivity, llq.BrowserActivity ----

    @Test
    public void browserUsLoadsTheUrlAndGoesBackBeforeClosing() {
        // The URL extra is loaded first and the name extra becomes the title.
        Intent i = new Intent().putExtra("URL", "http://docs.backend.example/a.html").putExtra("name", "用户协议");
        BrowserUsActivity b = Robolectric.buildActivity(BrowserUsActivity.class, i).setup().get();
        WebView web = b.findViewById(R.id.b_webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("用户协议", text(b, R.id.b_title_tv));
        assertEquals("http://docs.backend.example/a.html", shadow.getLastLoadedUrl());

        // The client loads a followed link in the same WebView, so the last loaded URL becomes
        // that link.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://docs.backend.example/b.html");
        assertEquals("http://docs.backend.example/b.html", shadow.getLastLoadedUrl());
        // The return button goes back in history while the WebView can go back, and closes the
        // activity once it cannot.
        shadow.setCanGoBack(true);
        b.findViewById(R.id.b_return).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(b.isFinishing());
        shadow.setCanGoBack(false);
        b.findViewById(R.id.b_return).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void browserActivityLoadsWebUrlsSwallowsAppLinksAndHandsOnTheRest() {
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView web = b.findViewById(com.fensazo.feedbacklib.R.id.b_webView);
        ShadowWebView shadow = shadowOf(web);
        // Started with no extras, BrowserActivity loads its own fixed page.
        assertEquals("http://browser.example/h5/index.html", shadow.getLastLoadedUrl());

        // An https link is loaded in place and the call returns true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.backend.example/p"));
        assertEquals("https://m.backend.example/p", shadow.getLastLoadedUrl());
        // orpheus and hap links are consumed without starting anything, so no started activity is
        // pending after them.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "orpheus://song/1"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hap://app/x"));
        assertNull(shadowOf(b).getNextStartedActivity());
        // Any other scheme is handed to the system as ACTION_VIEW carrying the same URL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
        Intent view = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());

        shadow.setCanGoBack(true);
        // Back goes through onKeyDown: while history allows it goes back and reports the key as
        // handled, otherwise the activity finishes.
        assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }
}
