/*
 * Tests the VIP centre and its payments: the product list, the login gate, the toasts for each pay
 * status and the path from a paid order to a refreshed VIP date. openVip reaches OpenVipActivity
 * the way a user does, through WelComeActivity and then the settings row, so the launch requests
 * have run first. logIn creates and signs in an account through RegisterActivity and
 * CodeLoginActivity. PayTask.answerForTests sets the status the pay call returns, and the @After
 * method clears it so a status cannot carry into the next test. The inherited server records
 * orders, read with orderNumbers, isPaid and markPaid.
 */
package com.example.jituo.xkzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.fy.qwdx.R;
import com.fensazo.feedbacklib.AppConfig;
import com.fensazo.feedbacklib.ConstantsBean;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class VipAndPayTest extends StandInTest {

    @After
    public void unpaid() {
        // Null restores the default answer, which alipayOrderIsCancelledByDefaultAndStaysUnpaid
        // shows to be a cancellation.
        PayTask.answerForTests(null);
    }

    /** A start after agreeing, logged out (register, update info), then the settings' VIP row. */
    private OpenVipActivity openVip() throws Exception {
        // the SDK keeps the preferences of the JVM's first test (SdkInitializer keeps its first context)
        PrefsManager.getInstance().putBoolean("User_Agreement", true);
        // These preferences send the welcome screen down the path of an agreed, logged-out user;
        // user_name false means not logged in.
        PrefsManager.getInstance().putBoolean("tallaria_first_register", true);
        PrefsManager.getInstance().putBoolean("user_name", false);
        // Granted beforehand so the welcome screen's permission checks pass without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // The welcome screen starts its next screen only after its requests answer, so the test
        // waits for that started intent.
        waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.vip_center_rl).performClick();
        Intent vip = shadowOf(setting).getNextStartedActivity();
        // A logged-out user must not be sent as an old VIP; the true default makes a missing extra
        // fail.
        assertFalse(vip.getBooleanExtra("isOldVip", true));
        return Robolectric.buildActivity(OpenVipActivity.class, vip).setup().get();
    }

    /** Registers an account and logs in with it, through the app's screens. */
    private static void logIn() throws Exception {
        // The address goes into et_tel and the same password into et_code and et_code2; the screen
        // finishes once registration succeeds.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) reg.findViewById(R.id.et_tel)).setText("vip@mail.example");
        ((TextView) reg.findViewById(R.id.et_code)).setText("pw123");
        ((TextView) reg.findViewById(R.id.et_code2)).setText("pw123");
        reg.findViewById(R.id.tv_login).performClick();
        waitFor(reg::isFinishing);
        // The same credentials then log in, and finishing marks success, after which the VIP
        // screen sees a logged-in user.
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_tel)).setText("vip@mail.example");
        ((TextView) login.findViewById(R.id.et_code)).setText("pw123");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Clicks a view inside the first product row, which is the product every payment test buys.
     */
    private static void tap(OpenVipActivity vip, int id) {
        ((RecyclerView) vip.findViewById(R.id.vipPriceRV)).getChildAt(0).findViewById(id).performClick();
    }

    private static String vipTime(OpenVipActivity vip) {
        return ((TextView) vip.findViewById(R.id.vipTime)).getText().toString();
    }

    @Test
    public void vipCentreShowsNoVipAndTheServersProducts() throws Exception {
        OpenVipActivity vip = openVip();
        assertEquals("会员到期时间", ((TextView) vip.findViewById(R.id.vipType)).getText().toString());
        assertEquals("未开通VIP", vipTime(vip));
        RecyclerView list = vip.findViewById(R.id.vipPriceRV);
        // Three products are listed; the second row's name and both price labels show the same
        // amount for each payment method.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("年度会员", ((TextView) list.getChildAt(1).findViewById(R.id.vipName)).getText().toString());
        assertEquals("支付宝支付：68.00", ((TextView) list.getChildAt(1).findViewById(R.id.zfb_price)).getText().toString());
        assertEquals("微信支付：68.00", ((TextView) list.getChildAt(1).findViewById(R.id.wx_price)).getText().toString());
    }

    @Test
    public void alipayWithoutLoginOpensTheLoginScreen() throws Exception {
        OpenVipActivity vip = openVip();
        // Without a login the tap opens CodeLoginActivity; pending main-looper work is run before
        // checking, so an order placed late would still be caught.
        tap(vip, R.id.zfb_price);
        assertEquals(CodeLoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.orderNumbers().isEmpty());
    }

    @Test
    public void alipayOrderIsCancelledByDefaultAndStaysUnpaid() throws Exception {
        OpenVipActivity vip = openVip();
        logIn();
        tap(vip, R.id.zfb_price);
        // With no answer set the pay call ends as cancelled: one order was placed, it stays
        // unpaid, and the VIP time does not change.
        waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orderNumbers().size());
        assertFalse(server.isPaid(server.orderNumbers().get(0)));
        assertEquals("未开通VIP", vipTime(vip));
    }

    @Test
    public void wechatNeedsWeChatInstalled() throws Exception {
        OpenVipActivity vip = openVip();
        logIn();
        tap(vip, R.id.wx_price);
        // The first tap is refused with a toast while com.tencent.mm is not installed; after
        // installPackage the second tap places an unpaid order.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(vip.getPackageManager()).installPackage(wechat);
        tap(vip, R.id.wx_price);
        waitFor(() -> server.orderNumbers().size() == 1);
        assertFalse(server.isPaid(server.orderNumbers().get(0)));
    }

    @Test
    public void payResultStatusesEndInTheirToasts() throws Exception {
        OpenVipActivity vip = openVip();
        logIn();
        // Each pair is a pay status and the toast it must end in; 8000 and 6004 share one toast.
        String[][] cases = {{"8000", "正在处理中"}, {"6004", "正在处理中"}, {"4000", "订单支付失败"},
                {"5000", "重复请求"}, {"6002", "网络连接出错"}, {"7001", "支付失败"}};
        for (String[] c : cases) {
            PayTask.answerForTests(c[0]);
            // Counting toasts before the tap lets the wait tell a new toast from the previous
            // case's, which can carry the same text.
            int shown = ShadowToast.shownToastCount();
            tap(vip, R.id.zfb_price);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            // The status is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("未开通VIP", vipTime(vip));
    }

    @Test
    public void paidOrderRefreshesTheVipTime() throws Exception {
        OpenVipActivity vip = openVip();
        logIn();
        PayTask.answerForTests("9000");
        tap(vip, R.id.zfb_price);
        // no idling here: the pay result waits on the main looper until the order is paid
        for (int i = 0; i < 500 && server.orderNumbers().isEmpty(); i++) Thread.sleep(20);
        // markPaid must report that it marked the order; only then can the waiting pay result go
        // on and refresh the VIP time.
        assertTrue(server.markPaid(server.orderNumbers().get(0)));
        waitFor(() -> !vipTime(vip).equals("未开通VIP"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The expected expiry is today plus 30 days; Calendar rolls the month and year over as
        // needed.
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, 30);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(until.getTime());
        // The same yyyy-MM-dd date must reach the SDK session's update bean, ConstantsBean.mVip
        // and the vip_date config, while the screen shows it in its longer year-month-day form.
        assertEquals(date, SdkSession.getInstance().getUpdateBean().getVip().getTime());
        assertEquals(date, ConstantsBean.mVip.getTime());
        assertEquals(date, AppConfig.getInstance(vip).getConfig("vip_date"));
        assertEquals(new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.ROOT).format(until.getTime()), vipTime(vip));
    }
}
