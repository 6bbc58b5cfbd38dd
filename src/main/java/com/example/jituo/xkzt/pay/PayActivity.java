/*
 * Runs one payment for the order handed in by the caller, then finishes with an activity result.
 * onCreate reads the extras and starts a worker thread for the blocking pay call. The answer map
 * is posted back to the main thread, where onPayResult picks the result code. The Back key reports
 * the same failure as an unsuccessful payment.
 */
package com.example.jituo.xkzt.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays the order of OrderActivity (extras order_no and order_info) with Alipay. Returns result 200
 * with the order number when Alipay reports success (resultStatus 9000), else 100 with
 * succeed = 2, as OrderActivity does for its own failures.
 */
public class PayActivity extends AppCompatActivity {
    /**
     * Kept from onCreate so that the success result can echo the order number back.
     */
    private String orderNo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNo = getIntent().getStringExtra("order_no");
        final String orderInfo = getIntent().getStringExtra("order_info");
        // PayTask blocks until Alipay answers, so it runs off the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
            handler.post(() -> onPayResult(result));
        }).start();
    }

    private void onPayResult(Map<String, String> result) {
        // The user may already have left with Back while the payment was still open; the result
        // set there then stands.
        if (isFinishing()) {
            return;
        }
        if (result != null && "9000".equals(result.get("resultStatus"))) {
            setResult(200, new Intent().putExtra("order_no", orderNo));
        } else {
            setResult(100, new Intent().putExtra("succeed", 2));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(100, new Intent().putExtra("succeed", 2));
        super.onBackPressed();
    }
}
