/*
 * Checks that the order screen opens payment for the order number the server issued and reports
 * that order back only once payment succeeds, and that a rejected amount ends the screen with a
 * toast. Each test builds OrderActivity through the order helper. The test then waits, using the
 * base class's waitFor, for an activity start or for the activity to finish. A PayActivity result
 * is handed back by hand with receiveResult, because Robolectric does not route results between
 * separately built activities.
 */
package com.example.jituo.xkzt.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;


@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends StandInTest {

    /**
     * Runs after every test and clears the PayTask answer, so a paid answer set in one test cannot
     * carry into the next.
     */
    @After
    public void unpaid() {
        PayTask.answerForTests(null);
    }

    /**
     * Builds and fully sets up OrderActivity from the same extras every test uses; only the amount
     * varies, and "-1" is the one the server rejects.
     */
    private static Activity order(String money) {
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("subject", "年度会员")
                .putExtra("money", money).putExtra("type", 1)).setup().get();
    }

    /**
     * The result a failed order leaves: result code 100 and a "succeed" extra of 2. The default of
     * 0 keeps a missing extra from passing.
     */
    private static void assertCancelled(Activity a) {
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("succeed", 0));
    }

    @Test
    public void orderOpensPayWhichReturnsTheOrderOnlyWhenPaid() throws Exception {
        Activity order = order("68.00");
        // The one-element array lets the lambda assign the started intent, which a plain local
        // variable could not.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null);
        // The first order number the server recorded must be the one passed on to payment.
        String no = server.orderNumbers().get(0);
        assertEquals(no, pay[0].getStringExtra("order_no"));

        // No PayTask answer is set yet, so this pay screen ends without paying; relaying its
        // result must leave the order open and unpaid.
        PayActivity unpaid = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        waitFor(unpaid::isFinishing);
        shadowOf(order).receiveResult(pay[0], shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        assertFalse(order.isFinishing());
        assertFalse(server.isPaid(no));

        // With this answer set, a second PayActivity built from the same intent finishes paid, and
        // the order then closes with code 200 and its own order number.
        PayTask.answerForTests("9000");
        PayActivity paid = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        waitFor(paid::isFinishing);
        shadowOf(order).receiveResult(pay[0], shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        assertTrue(order.isFinishing());
        assertEquals(200, shadowOf(order).getResultCode());
        assertEquals(no, shadowOf(order).getResultIntent().getStringExtra("order_no"));
    }

    @Test
    public void rejectedOrderEndsWithItsReason() throws Exception {
        // The server refuses a negative amount, so the screen finishes on its own, without opening
        // payment.
        Activity order = order("-1");
        waitFor(order::isFinishing);
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        assertCancelled(order);
    }
}
