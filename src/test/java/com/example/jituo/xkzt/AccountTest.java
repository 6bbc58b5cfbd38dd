/*
 * Drives the account screens under Robolectric against the `server` fixture from StandInTest:
 * registration, password login, SMS code requests, and account deletion from the settings screen.
 * The helpers build an activity and type into its phone or email, code or password, and repeat
 * fields in that fixed order. `submit` then taps the main button and waits until a toast appears.
 * Login and deletion tests first register a user through RegisterActivity, because both need an
 * account that already exists on the server. The prefs keys `user_name` and `phone_number` are
 * read afterwards to see whether the app treats someone as logged in.
 */
package com.example.jituo.xkzt;

import static com.example.jituo.xkzt.SettingActivityTest.openSettings;
import static com.example.jituo.xkzt.SettingActivityTest.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {
    /**
     * An eleven-digit number that starts with 1. The code tests use it as a valid phone number,
     * and the deletion dialog must show it masked as 138****8000.
     */
    private static final String PHONE = "13800138000";

    /**
     * Builds and sets up the activity, then writes texts[i] into the i-th of et_tel, et_code and
     * et_code2. Fewer texts leave the later fields untouched; more than three throw
     * ArrayIndexOutOfBoundsException.
     */
    private static <T extends Activity> T fill(Class<T> screen, String... texts) {
        T a = Robolectric.buildActivity(screen).setup().get();
        int[] ids = {R.id.et_tel, R.id.et_code, R.id.et_code2};
        for (int i = 0; i < texts.length; i++) ((TextView) a.findViewById(ids[i])).setText(texts[i]);
        return a;
    }

    /** Fills the fields and taps the main button; returns the toast that follows. */
    private static String submit(Class<? extends Activity> screen, String... texts) throws Exception {
        // Clearing first means the wait below only sees a toast raised by this submit, not one
        // left over from an earlier call.
        ShadowToast.reset();
        fill(screen, texts).findViewById(R.id.tv_login).performClick();
        // The toast can come after a background request, so it is read only once one exists.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    // ---- CodeLoginActivity ----

    @Test
    public void loginStoresTheUserAndCloses() throws Exception {
        // Registers the account first, so the login below meets a matching password on the server.
        submit(RegisterActivity.class, "user@mail.example", "pw1", "pw1");
        CodeLoginActivity login = fill(CodeLoginActivity.class, "user@mail.example", "pw1");
        // Tapping tv_register only starts RegisterActivity; the login activity stays open for the
        // tap further down.
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes the activity, so waiting for isFinishing orders the toast
        // and prefs checks after the asynchronous request.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // `user_name` holds a boolean logged-in flag, while `phone_number` holds the account name,
        // here an email address.
        assertTrue(PrefsManager.getInstance().getBoolean("user_name"));
        assertEquals("user@mail.example", PrefsManager.getInstance().getString("phone_number"));
    }

    @Test
    public void loginCodeButtonSendsACodeAndCountsDown() throws Exception {
        // Only the phone field is filled, since the code request needs nothing else.
        CodeLoginActivity login = fill(CodeLoginActivity.class, PHONE);
        TextView button = login.findViewById(R.id.tv_code);
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastSmsCode(PHONE));
        // During the countdown the button is disabled and shows the seconds left. The pattern
        // accepts 50s to 59s, so it must be read within ten seconds of the tap.
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("5\\ds"));
    }

    @Test
    public void loginErrors() throws Exception {
        submit(RegisterActivity.class, "user@mail.example", "pw1", "pw1");
        // Each case leaves one field wrong and the others valid, so the toast names the check that
        // failed.
        assertEquals("请输入邮箱号", submit(CodeLoginActivity.class, "", "pw1"));
        assertEquals("请输入密码", submit(CodeLoginActivity.class, "user@mail.example", ""));
        // A registered email with the wrong password must give the password error.
        assertEquals("密码错误", submit(CodeLoginActivity.class, "user@mail.example", "other"));

        // Ten digits starting with 2. The toast is read without waiting, so this rejection happens
        // synchronously on the click.
        fill(CodeLoginActivity.class, "2380013800").findViewById(R.id.tv_code).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
    }

    // ---- RegisterActivity (register.do on https) ----

    @Test
    public void registerSucceedsAndCloses() throws Exception {
        RegisterActivity reg = fill(RegisterActivity.class, "new@mail.example", "secret", "secret");
        reg.findViewById(R.id.tv_login).performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Confirms that the registration reached the server, not just that a toast appeared
        // locally.
        assertTrue(server.hasUser("new@mail.example"));
    }

    @Test
    public void registerCodeButtonSendsACode() throws Exception {
        RegisterActivity reg = fill(RegisterActivity.class, PHONE);
        reg.findViewById(R.id.tv_code).performClick();
        // Waits both for the server to record a code and for the countdown to disable the button
        // before reading the toast.
        waitFor(() -> server.lastSmsCode(PHONE) != null && !reg.findViewById(R.id.tv_code).isEnabled());
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerErrors() throws Exception {
        assertEquals("请输入邮箱号", submit(RegisterActivity.class, "", "a", "a"));
        assertEquals("请输入密码", submit(RegisterActivity.class, "x@mail.example", "", ""));
        assertEquals("两次密码输入不一致", submit(RegisterActivity.class, "x@mail.example", "a", "b"));
        // The same email registered twice: the first call succeeds and the second must come back
        // as 注册失败.
        submit(RegisterActivity.class, "x@mail.example", "a", "a");
        assertEquals("注册失败", submit(RegisterActivity.class, "x@mail.example", "a", "a"));

        // A ten-digit number starting with 1 is also rejected, so the rule is not only about the
        // first digit.
        fill(RegisterActivity.class, "1380013800").findViewById(R.id.tv_code).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
    }

    // ---- account deletion from SettingActivity (logoutUtils) ----

    /** Taps 注销账号 and 下一步: the SMS dialog, once the code was asked for. */
    private Dialog smsDialog(SettingActivity s) {
        // The first tap opens a dialog whose tv_next leads to the SMS dialog. The latest dialog is
        // returned, so nothing else may open a dialog in between.
        s.findViewById(R.id.logout_rl).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_next);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletionRemovesTheAccountAndRegistersTheDeviceAgain() throws Exception {
        // Registering the device first gives it a vip time on the server, which is compared after
        // the deletion.
        registerDevice();
        String device = DeviceIdUtils.getDeviceId();
        submit(RegisterActivity.class, PHONE, "pw", "pw");
        // `true` opens settings while logged in; deletionErrors passes false to get the logged-out
        // case.
        SettingActivity s = openSettings(true);
        Dialog sms = smsDialog(s);
        // Digits four to seven of the phone number are masked: 13800138000 is shown as
        // 138****8000.
        assertEquals("已将短信验证码发送到138****8000手机上", ((TextView) sms.findViewById(R.id.tv_telnumber)).getText().toString());
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) sms.findViewById(R.id.edit_underline)).setText(server.lastSmsCode(PHONE));
        // This tv_next submits the code and opens a confirmation dialog; that dialog's own tv_next
        // carries out the deletion.
        click(sms, R.id.tv_next);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.tv_next);
        // The confirmation closes when the deletion round trip ends, so the checks below see the
        // final state.
        waitFor(() -> !confirm.isShowing());
        // dl_tv reading 登录 shows that the settings screen has refreshed to logged out.
        assertEquals("登录", ((TextView) s.findViewById(R.id.dl_tv)).getText().toString());
        assertFalse(server.hasUser(PHONE));
        assertEquals("", PrefsManager.getInstance().getString("phone_number"));
        assertFalse(PrefsManager.getInstance().getBoolean("user_name"));
        assertEquals("", server.vipTime(device));
    }

    @Test
    public void deletionErrors() throws Exception {
        // When logged out, tapping logout_rl only raises the 请登录账号 toast, and it does so
        // synchronously.
        openSettings(false).findViewById(R.id.logout_rl).performClick();
        assertEquals("请登录账号", ShadowToast.getTextOfLatestToast());

        submit(RegisterActivity.class, PHONE, "pw", "pw");
        SettingActivity s = openSettings(true);
        // With the server down, the code request made while the SMS dialog opens fails, so no
        // valid code exists for the steps below.
        server.setDown(true);
        Dialog sms = smsDialog(s);
        // An empty code field is rejected synchronously.
        click(sms, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) sms.findViewById(R.id.edit_underline)).setText("123456");
        click(sms, R.id.tv_next);
        // A code entered while none was sent successfully is reported as invalid.
        assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());

        server.setDown(false);
        // tv_send asks for a fresh code now that the server answers again.
        click(sms, R.id.tv_send);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses a six-digit code that is certain to differ from the one just sent.
        String wrong = server.lastSmsCode(PHONE).equals("123456") ? "654321" : "123456";
        ((TextView) sms.findViewById(R.id.edit_underline)).setText(wrong);
        click(sms, R.id.tv_next);
        // Confirming the deletion with a wrong code must leave the account on the server.
        click(ShadowDialog.getLatestDialog(), R.id.tv_next);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.hasUser(PHONE));
    }
}
