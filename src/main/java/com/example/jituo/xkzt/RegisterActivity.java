/*
 * Registers a user account by posting a username and a password, typed twice, to the backend, and
 * separately asks the SDK to send an SMS code to a phone number. Both buttons and the back icon
 * route through one onClick. Each branch either starts a request or closes the screen and returns,
 * or falls through to show a single validation message. A successful code send starts a TimeCount
 * that disables the send button and shows the remaining seconds until it finishes. onDestroy
 * cancels that countdown so it stops updating the views once the screen is gone.
 */
package com.example.jituo.xkzt;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.R;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jituo.xkzt.util.HttpUtilsNew;
import com.gtdev5.geetolsdk.core.callback.Callback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class RegisterActivity extends AppCompatActivity {

    EditText phoneInput;
    EditText codeInput;
    EditText confirmInput;
    TextView sendCodeView;

    /**
     * Filled from the result of a successful code send; each later send overwrites it.
     */
    private String verifyCode;
    /**
     * Null until a code send succeeds, and set back to null in onDestroy.
     */
    private TimeCount countDownTimer;
    TextView titleView;

    /**
     * 验证手机格式
     */
    public static boolean isValidPhone(String mobiles) {
        // matches() requires the whole string to fit, so the input must be exactly eleven digits
        // starting with 1; a twelfth digit, a leading + or any space makes it false.
        return Pattern.compile("1[0-9]{10}").matcher(mobiles).matches();
    }

    private void initView(){
        titleView = findViewById(R.id.title);
        phoneInput = findViewById(com.example.fy.qwdx.R.id.et_tel);
        codeInput = findViewById(com.example.fy.qwdx.R.id.et_code);
        sendCodeView = findViewById(com.example.fy.qwdx.R.id.tv_code);
        confirmInput = findViewById(com.example.fy.qwdx.R.id.et_code2);
        // All three clickable views share onClick, which branches on the view id.
        sendCodeView.setOnClickListener(this::onClick);
        findViewById(com.example.fy.qwdx.R.id.backIcon).setOnClickListener(this::onClick);
        findViewById(com.example.fy.qwdx.R.id.tv_login).setOnClickListener(this::onClick);

        titleView.setText("登录");
    }


    public void onClick(View view){
        // Each failing check sets message and breaks out of the switch to the shared showMessage
        // call at the end; paths that start a request or close the screen return early, so no
        // message is shown there.
        String message = "";
        switch (view.getId()){
            case com.example.fy.qwdx.R.id.backIcon:
                finish();
                return;
            case com.example.fy.qwdx.R.id.tv_login:
                // The phone field supplies the username, codeInput the password and confirmInput
                // its repeat.
                String userName = phoneInput.getText().toString();
                String password = codeInput.getText().toString();
                String rePassword = confirmInput.getText().toString();
                if (StringUtils.isEmpty(userName)){
                    message = "请输入邮箱号";
                }else if (StringUtils.isEmpty(password)){
                    message = "请输入密码";
                }else {

                    // The request is only sent when the two password fields match exactly; a
                    // filled password with an empty repeat fails this check.
                    if (rePassword.equals(password)){

                        Map<String,String> params = new HashMap<>();
                        params.put("username",userName);
                        params.put("password",password);
                        // The callback shows its own toasts, so this branch returns without the
                        // shared message; the activity closes only when the result code is the
                        // string 0.
                        HttpUtilsNew.getInstance().request(
                                "https://api.backend.example/client/user/register.do",
                                params,
                                new Callback<ResultBean>() {
                                    @Override
                                    public void onRequestBefore() {

                                    }

                                    @Override
                                    public void onSuccess(Response response, ResultBean result) {
                                        if (result.getCode().equals("0")){
                                            Toast.makeText(RegisterActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                                            finish();
                                        }else {
                                            Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Response response, int errorCode, Exception e) {
                                        Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                                    }
                                },
                                ""
                        );

                        return;
                    }else {
                        message = "两次密码输入不一致";
                    }

                }
                break;
            case com.example.fy.qwdx.R.id.tv_code:

                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)){
                    message = "请输入手机号";
                }else {
                    if (isValidPhone(phone)) {
                        // On a successful send, the result's code is kept in verifyCode and the
                        // countdown starts; every outcome is reported through
                        // DeviceInitializer.showMessage from inside the callback.
                        HttpUtils.getInstance().sendCode(phone, "YOUR_SMS_TEMPLATE_ID", "", new Callback<ResultBean>() {
                            @Override
                            public void onRequestBefore() {

                            }

                            @Override
                            public void onSuccess(Response response, ResultBean result) {
                                String message =  "";
                                if (result.isIssucc()){
                                    // 59000 ms with 1000 ms ticks shows 59s first, then counts
                                    // down about once a second until onFinish restores the label.
                                    // The button stays disabled meanwhile, so a second send cannot
                                    // start during the countdown.
                                    countDownTimer = new TimeCount(59000, 1000);//构造CountDownTimer对象
                                    countDownTimer.start();
                                    sendCodeView.setEnabled(false);
                                    verifyCode = result.getCode();
                                    message = "验证码发送成功";
                                }else {
                                    message = "验证码发送失败," + result.getMsg();
                                }
                                DeviceInitializer.showMessage(message);
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                DeviceInitializer.showMessage("验证码发送失败");
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                DeviceInitializer.showMessage("验证码发送失败");
                            }
                        });
                        return;
                    }else {
                        message = "手机号不合法";
                    }

                }
                break;
            default:
                return;
        }
        DeviceInitializer.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(com.example.fy.qwdx.R.color.main_color),0);
        setContentView(com.example.fy.qwdx.R.layout.activity_register);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks, and calling onFinish directly restores the label and
        // re-enables the button before the reference is dropped.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    /**
     * Countdown that drives the send-code button text; it writes to the enclosing activity's
     * sendCodeView, so it must not keep running after that activity is destroyed.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            sendCodeView.setText("获取验证码");
            sendCodeView.setEnabled(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 58,700 ms remaining shows as 58s.
            sendCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
