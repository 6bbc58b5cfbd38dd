/*
 * Login screen with a phone number field, a second field, and buttons to request an SMS code, log
 * in, register or go back. Every tap goes through onClick, which decides by view id. Requesting a
 * code checks the number with isPhoneValid and asks the SDK's HttpUtils to send it; on success it
 * starts a TimeCount that disables the code button and shows the seconds left. Logging in posts
 * the two field values as username and password through HttpUtilsNew. When the server returns code
 * "0", it stores the login flag and number in PrefsManager and closes the screen.
 */
package com.example.jituo.xkzt;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.R;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jituo.xkzt.util.HttpUtilsNew;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends AppCompatActivity {

    /**
     * Countdown for the code button; null until a code send succeeds, and set back to null in
     * onDestroy.
     */
    private TimeCount timer;
    TextView titleText,codeButton,registerText;
    EditText telEdit,codeEdit;
    /**
     * Filled from the response code when an SMS send succeeds.
     */
    private String verifyCode;//验证码

    /**
     * Accepts only strings of exactly eleven digits starting with 1, because matches() must cover
     * the whole input: "10000000000" passes, while "1000" or "+10000000000" fail.
     */
    public static boolean isPhoneValid(String phone) {

        Pattern p = Pattern.compile("1[0-9]{10}");

        return p.matcher(phone).matches();

    }
    /**
     * 初始化控件
     */
    private void initView(){
        // R here is the android.support.v4.R import, so this id comes from the support library,
        // while every other view is looked up through the app's own com.example.fy.qwdx.R.
        titleText = findViewById(R.id.title);
        telEdit = findViewById(com.example.fy.qwdx.R.id.et_tel);
        codeEdit = findViewById(com.example.fy.qwdx.R.id.et_code);
        codeButton = findViewById(com.example.fy.qwdx.R.id.tv_code);
        registerText = findViewById(com.example.fy.qwdx.R.id.tv_register);

        codeButton.setOnClickListener(this::onClick);
        findViewById(com.example.fy.qwdx.R.id.backIcon).setOnClickListener(this::onClick);
        findViewById(com.example.fy.qwdx.R.id.tv_login).setOnClickListener(this::onClick);
        registerText.setOnClickListener(v -> {
            startActivity(new Intent(this,RegisterActivity.class));
        });


        titleText.setText("登录");
    }

    /**
     * The nested inequality checks act as a dispatch: backIcon finishes, tv_code requests a code,
     * tv_login logs in, and any other id returns without doing anything.
     */
    public void onClick(View view){
        int id = view.getId();
        if(id != com.example.fy.qwdx.R.id.backIcon){
            if(id != com.example.fy.qwdx.R.id.tv_code){
                if(id != com.example.fy.qwdx.R.id.tv_login){
                    return;
                }
                // The phone field doubles as the username and the code field as the password for
                // the login request.
                final String tel = telEdit.getText().toString();
                String pwd = codeEdit.getText().toString();
                if(StringUtil.isEmpty(tel)){
                    DeviceInitializer.showToast("请输入邮箱号");
                    return;
                }
                if(StringUtil.isEmpty(pwd)){
                    DeviceInitializer.showToast("请输入密码");
                    return;
                }
                Map<String,String > map = new HashMap<>();
                map.put("username",tel);
                map.put("password",pwd);
                String url = "https://dev.appserver.example/client/user/login.do";
                HttpUtilsNew.getInstance().request(url, map, new BaseCallback<ResultBean>() {
                    @Override
                    public void onError(Response response, int code, Exception e) {
                        DeviceInitializer.showToast("登录失败");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        DeviceInitializer.showToast("登录失败");

                    }

                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        // Only a code of exactly "0" counts as success; any other code shows the
                        // server's message and keeps the screen open.
                        if(resultBean.getCode().equals("0")){
                            // Stores a boolean true under "user_name" and the entered number under
                            // "phone_number"; tel is declared final above so this callback can
                            // read it.
                            PrefsManager.getInstance().put("user_name",true);
                            PrefsManager.getInstance().put("phone_number",tel);
                            DeviceInitializer.showToast("登录成功");
                            finish();
                        }else{
                            DeviceInitializer.showToast(resultBean.getMsg());
                        }

                    }
                },"");

            }else{
                String phone = telEdit.getText().toString();
                if(StringUtil.isEmpty(phone)){
                    DeviceInitializer.showToast("请输入手机号");
                    return;
                }
                // Empty input is rejected just above, so the pattern check only ever sees
                // non-empty text.
                if(isPhoneValid(phone)){
                    HttpUtils.getInstance().sendVerifyCode(phone, "YOUR_SMS_TEMPLATE_ID", "", new BaseCallback<ResultBean>() {
                        @Override
                        public void onError(Response response, int code, Exception e) {
                            DeviceInitializer.showToast("验证码发送失败");
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            DeviceInitializer.showToast("验证码发送失败");
                        }

                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response response, ResultBean resultBean) {
                            String toast = "";
                            if (resultBean.isIssucc()) {
                                // 59000 ms in 1000 ms steps: onTick shows the whole seconds left,
                                // counting down from about 59s, and onFinish restores the button.
                                // The button stays disabled meanwhile, so no second code can be
                                // requested.
                                timer = new TimeCount(59000, 1000);
                                timer.start();
                                codeButton.setEnabled(false);
                                verifyCode = resultBean.getCode();
                                toast = "验证码发送成功";
                            } else {
                                toast = "验证码发送失败," + resultBean.getMsg();
                            }
                            DeviceInitializer.showToast(toast);
                        }
                    });
                }else{
                    DeviceInitializer.showToast("手机号不合法");
                    return;
                }
            }
        }else{
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(com.example.fy.qwdx.R.color.main_color), 0);
        setContentView(com.example.fy.qwdx.R.layout.activity_code_login);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to restore the
        // button text and enabled state before the timer is dropped.
        if(timer!=null){
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeButton.setText("获取验证码");
            codeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 30500 ms left shows as 30s.
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
