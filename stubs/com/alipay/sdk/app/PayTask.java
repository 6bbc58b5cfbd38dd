// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service: no payment is taken, so
// every order answers unpaid (resultStatus 6001, cancelled) unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 calls answer; null returns to unpaid. */
    public static void answerForTests(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * orderInfo and showPayLoading go unused here, while the real payV2 submits the order and
     * waits for the user.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("result", "");
        result.put("memo", status == null ? "用户取消 (no payment service)" : "");
        return result;
    }
}
