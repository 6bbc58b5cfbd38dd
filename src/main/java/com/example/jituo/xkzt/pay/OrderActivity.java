/*
 * Places a payment order with a remote endpoint and hands the resulting order to a payment screen.
 * onCreate reads the subject, amount and pay type from the launching Intent and calls
 * requestOrder, which signs a timestamp and posts the form on a background thread. The response
 * text returns through handler on the main thread, where its XML is parsed. For pay type 1 a
 * successful order starts PayActivity with request code 200, and onActivityResult passes a code
 * 200 result back up with orderNo attached. Every failure path, and the back key, report result
 * code 100 with succeed=2 and close the activity.
 */
package com.example.jituo.xkzt.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.util.ApiConfig;
import com.example.jituo.xkzt.util.HttpPostUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

//订单页面，请求下单并获取订单号
public class OrderActivity extends AppCompatActivity {
    String subject="";
    String price ="0.0";//价格
    int payType=1;//支付方式，默认为1
    String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Callers must supply the extras subject, money and type. If money is missing, price
        // becomes null, and string concatenation then sends the text null as pay_amount.
        subject = getIntent().getStringExtra("subject");
        price = getIntent().getStringExtra("money");
        payType = getIntent().getIntExtra("type",1);

        requestOrder();

    }

    private void requestOrder() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Style 1 gives a 14-digit stamp with no separators. The stamp is appended to
                // authParams before encrypting, so the sign covers exactly the timestamp sent in
                // the same request.
                String timeTap = ApiConfig.getInstance(OrderActivity.this).formatTime(1);
                String sign = ApiConfig.getInstance(OrderActivity.this).encrypt(ApiConfig.authParams+ timeTap);
                String userId = ApiConfig.appId;

                HttpPostUtil util = new HttpPostUtil();
                // sendPost blocks, which is why it runs off the main thread. It returns an empty
                // string instead of throwing on failure, so the handler treats empty text as a
                // failed order. Only subject is URI-encoded; the other values are sent as they
                // are.
                String result = util.sendPost("https://pay.example/multiopen/api/Order.aspx",
                        "timestamp="+timeTap+"&sign="+sign+"&user_id="+userId+"&subject="+Uri.encode(subject)
                        +"&pay_way="+payType+"&pay_amount="+price+"&data_type=xml",OrderActivity.this);

                // The result is posted to handler with what=1 because finish, Toast and
                // startActivityForResult must run on the main thread.
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);
            }
        }.start();
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                //解析xml
                if (msg.obj.toString().equals("") || msg.obj.toString()==null){
                    setResult(100,new Intent().putExtra("succeed",2));
                    finish();
                }else {
                    try {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(new StringReader(msg.obj.toString()));
                        int eventType = parser.getEventType();
                        String order_no = null;
                        String order_info = null;
                        String result_desc = null;
                        // Walks every event up to the end of the document and keeps the text of
                        // the last order_no, order_info and result_desc tags seen. nextText reads
                        // an element's text and moves to its end tag, so next continues after that
                        // element.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if (parser.getName().equals("order_no")) {
                                    order_no = parser.nextText();
                                }
                                if (parser.getName().equals("order_info")) {
                                    order_info = parser.nextText();
                                }
                                if (parser.getName().equals("result_desc")) {
                                    result_desc = parser.nextText();
                                }
                            }
                            eventType = parser.next();
                        }
                        // An order counts as placed only when both order_no and order_info were
                        // found. A reply that carries only result_desc goes to the failure branch,
                        // and that text is shown as the toast.
                        if (order_no != null && order_info != null) {
                            //下单成功
                            orderNo = order_no;
                            Intent intent = new Intent();

                            // The returns skip the finish below, so the activity stays alive to
                            // receive PayActivity's result. For any pay type other than 1, it also
                            // stays open with no result set.
                            switch (payType){
                                case 1:
                                    intent.setClass(OrderActivity.this, PayActivity.class);
                                    intent.putExtra("order_no",order_no);
                                    intent.putExtra("order_info",order_info);
                                    // PayActivity must read the price under the key orde_price,
                                    // spelled exactly as here.
                                    intent.putExtra("orde_price",price);
                                    startActivityForResult(intent,200);
                                    return;
                                default:
                                    //其他支付方式不做处理，页面保持打开
                                    return;
                            }


                        } else {
                            //下单失败
                            Toast.makeText(OrderActivity.this, result_desc, Toast.LENGTH_SHORT).show();

                            setResult(100,new Intent().putExtra("succeed",2));
                        }
                        finish();

                    } catch (Exception e) {
                        // Any parse exception, such as malformed XML, is reported the same way as
                        // an empty response.
                        setResult(100,new Intent().putExtra("succeed",2));
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        Log.d("test", "onResume: --------------orderActivity");
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the payment screen is passed on; any other code leaves this
        // activity open. data must be non-null here because putExtra is called on it.
        if (resultCode == 200) {
            //将订单号附加到结果中继续向上层返回
            Log.d("test", "onActivityResult: --------\u8FD4\u56DE\u5230orderActivity"+resultCode);
            setResult(200, data.putExtra("order_no", orderNo));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key reports the same code 100 and succeed=2 as a failed order. The result is
        // set before super finishes the activity, so the caller receives it.
        Intent intent = new Intent();
        intent.putExtra("succeed",2);
        setResult(100,intent);
        super.onBackPressed();
    }

}
