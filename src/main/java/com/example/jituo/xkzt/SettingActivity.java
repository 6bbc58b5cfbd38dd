/*
 * Settings screen that binds its rows in initView, builds the policy links and the network-error
 * handler, and then, in loadData, makes this activity the single click listener for every row.
 * loadData uses the fields that initView assigns, so initView has to run first or the listener
 * calls hit null views. onClick routes by view id to another activity, a share sheet, an update
 * check, or a login or logout change. Login state lives in PrefsManager as the "user_name" boolean
 * and the "phone_number" string. onClick writes them, and onResume reads them again to relabel the
 * login row.
 */
package com.example.jituo.xkzt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.base.BaseActivity;
import com.example.jituo.xkzt.bean.TuijianBean;
import com.example.jituo.xkzt.feed.FeedbackListActivity;
import com.example.jituo.xkzt.feed.logoutUtils;
import com.example.jituo.xkzt.util.ApiConfig;
import com.example.jituo.xkzt.util.AppInfo;
import com.example.jituo.xkzt.util.CodecUtil;
import com.example.jituo.xkzt.util.DoBack;
import com.example.jituo.xkzt.util.HttpPostUtil;
import com.example.jituo.xkzt.util.JsonParseUtil;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.gtdev5.geetolsdk.mylibrary.util.ShareUtil;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;
import com.fensazo.feedbacklib.GetData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout fuliLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout versionLayout;
    private ImageView backImage;
    /**
     * Set in initView and read by GetThread to build the request's sign value.
     */
    private ApiConfig signer;
    /**
     * Main-thread handler created in initView; GetThread sends its result here, so the thread
     * cannot be started before initView has run.
     */
    private Handler errorHandler;
    private TextView versionText;
    private TextView policyText;
    private RelativeLayout loginLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout vipCenterLayout;

    private RelativeLayout logoutLayout;
    private TextView loginText;


    /**
     * Both are assigned again on every readAvailableFlag call and are not read anywhere else.
     */
    private File accessFile;
    private String storagePath;

    /**
     * Reads the whole flag file into one string and returns true only when that string equals
     * CodecUtil.encode("true"); a missing file or a read error leaves str empty and the comparison
     * decides.
     */
    private boolean readAvailableFlag(){
        String str = "";
        storagePath = Environment.getExternalStorageDirectory().toString();
        // Hidden folder (dot prefix) under the external storage root; the mkdirs result is not
        // checked.
        File destDir = new File(storagePath + "/.xkztAccessFile/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        accessFile =new File(destDir,"isAvailable"+".txt");

        if (!accessFile.exists()) {

            accessFile.mkdirs();

        }
        String read;
        try {
            BufferedReader br=new BufferedReader(new FileReader(accessFile));
            StringBuffer sb=new StringBuffer();
            // readLine drops line terminators, so a file holding "ab" and "cd" on two lines is
            // compared as "abcd".
            while((read=br.readLine())!=null){
                System.out.println("readline:"+read);
                sb.append(read);
            }
            str =sb.toString();
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
        }

        if (str.equals(CodecUtil.encode("true"))){
            return true;
        }else {
            return false;
        }

    }

    private void clearLoginState(){
    }


    /**
     * The text is 13 chars: 《隐私政策》 at indices 0–5, "与" at 6, and 《用户协议》 at 7–12. The span ranges
     * [0,6) and [7,13) therefore cover each bracketed title, and they must change if the text
     * changes.
     */
    private void setupPrivacyText(){

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("《隐私政策》与《用户协议》");
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SettingActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL","https://cdn.app.example/legal/privacy_policy.html");
                intent.putExtra("name",  "隐私政策");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline so each title shows only the color span added
                // below.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SettingActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL", "https://cdn.app.example/legal/user_agreemen.html");
                intent.putExtra("name", "用户协议");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ssb.setSpan(privacyClickSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(agreementClickSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(ssb);

        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#eef0ff"));
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#eef0ff"));

        ssb.setSpan(privacyColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(agreementColorSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps never reach the ClickableSpans and neither page opens.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight hides the tint that is normally drawn on a tapped link.
        policyText.setHighlightColor(Color.parseColor("#00000000"));
        // Set again after the color spans and the movement method are in place, so the view shows
        // the final span set.
        policyText.setText(ssb);


    }

    @Override
    protected void loadData() {
        // All rows share this activity as their listener; onClick tells them apart by view id.
        fuliLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        vipCenterLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 显示已是最新版本提示（Toast）
     */
    public void showLatestVersionToast() {
        Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {


        fuliLayout = findViewById(R.id.fuli_rl);
        feedbackLayout = findViewById(R.id.yijian_rl);
        versionLayout = findViewById(R.id.banben_rl);
        logoutLayout = findViewById(R.id.logout_rl);
        aboutLayout = findViewById(R.id.about_rl);
        backImage = findViewById(R.id.setting_back);
        versionText = findViewById(R.id.version_tv);
        policyText = findViewById(R.id.yszc_fwxy);
        loginLayout = findViewById(R.id.dl_rl);
        shareLayout = findViewById(R.id.yjfx_rl);
        loginText = findViewById(R.id.dl_tv);

        vipCenterLayout = findViewById(R.id.vip_center_rl);
        signer = ApiConfig.getInstance(this);
        versionText.setText("V " + AppInfo.getVersionName(this));

        // Only what == 1 has an effect: it shows the network-error dialog. Any other what value,
        // including GetThread's success message, is ignored here.
        errorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("出问题了！")
                            .setMessage("网络连接异常！请检查网络设置！")
                            .setPositiveButton("确定",null)
                            .show();
                }
            }
        };
        setupPrivacyText();
    }

    @Override
    public void onClick(View view) {
        // Stays null for actions that do not navigate; the single startActivity at the end runs
        // only when a case has set it.
        Intent intent=null;
        switch (view.getId()){
            case R.id.yjfx_rl:
                // The share link comes from the update bean held by SdkSession, and the app name
                // is used as the share title.
                String shareUrl=SdkSession.getInstance().getUpdateBean().getShare_url();
                ShareUtil.share(this,
                        getResources().getString(R.string.app_name),shareUrl
                );
                break;
            case R.id.fuli_rl:
                intent =new Intent(this,FuliActivity.class);
                break;
            case R.id.vip_center_rl:
                intent =new Intent(this, OpenVipActivity.class);
                // The flag file result is passed to OpenVipActivity as the "isOldVip" extra.
                boolean available=readAvailableFlag();
                intent.putExtra("isOldVip",available);
                break;
            case R.id.yijian_rl:
                intent =new Intent(this, FeedbackListActivity.class);
                break;
            case R.id.about_rl:
                intent =new Intent(this, AboutActivity.class);
                break;
            case R.id.setting_back:
                DoBack.goBack();
                break;
            case R.id.banben_rl:
                GetData.getInstance(this).UpdateApp(true, this);
                break;
            case R.id.dl_rl://登录&退出
                // "user_name" is used as the logged-in flag. Logging out clears the stored phone
                // number, resets the flag and relabels the row; when logged out, the login screen
                // opens instead.
                if (PrefsManager.getInstance().getBoolean("user_name")){
                    PrefsManager.getInstance().putString("phone_number", "");
                    PrefsManager.getInstance().putBoolean("user_name", false);
                    Toast.makeText(SettingActivity.this,"退出登录成功",Toast.LENGTH_LONG).show();
                    clearLoginState();
                    loginText.setText("登录");

                }else{
                    intent =new Intent(this,CodeLoginActivity.class);
                }
                break;
            case R.id.logout_rl://注销账号
                // Account cancellation needs a stored phone number; on success the callback only
                // relabels the login row, and the dialog flow is left to logoutUtils.
                if(StringUtils.isEmpty(PrefsManager.getInstance().getString("phone_number"))){
                    DeviceInitializer.showMessage("请登录账号");
                }else {
                    logoutUtils logout_util=new logoutUtils();
                    logout_util.showLogoutConfirm(SettingActivity.this, new logoutUtils.Callback() {
                        @Override
                        public void onSuccee() {
                            loginText.setText("登录");

                        }
                    });
                }
                break;
        }

        if (intent!=null){
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login finished in CodeLoginActivity shows up
        // as the logout label.
        if (PrefsManager.getInstance().getBoolean("user_name")) {
            loginText.setText("账号退出");
        }else {
            loginText.setText("登录");
        }
    }

    /**
     * Background request for the recommendation list. It posts a signed form body and reports to
     * errorHandler with what 1 for an empty or null reply, or with what 0 and the parsed
     * TuijianBean list in obj.
     */
    class GetThread extends Thread {
        String timeStamp;
        String clientId;

        public GetThread(String clientId, String timeStamp) {
            this.clientId = clientId;
            this.timeStamp = timeStamp;
        }

        @Override
        public void run() {
            // The signature covers ApiConfig.authParams followed by the timestamp. For timestamp
            // "100", signer.encrypt receives authParams + "100", and the same "100" is sent as the
            // timestamp field.
            String sign = signer.encrypt(ApiConfig.authParams + timeStamp);
            String postData = "timestamp=" + timeStamp + "&" +
                    "sign=" + sign + "&" +
                    "category_id=" + ApiConfig.appKey;

            Log.d("test", "run: ------------"+postData);
            String res = HttpPostUtil.sendPost("http://api.app.example/multiopen/api/TjList.aspx", postData, getApplicationContext());
            if (res == null || res.equals("")) {
                Message msg=new Message();
                msg.what=1;
                errorHandler.sendMessage(msg);
            } else {
                List<TuijianBean> tuijianBeanList = JsonParseUtil.parseList(res, TuijianBean.class);
                Message msg=new Message();
                msg.what=0;
                msg.obj=tuijianBeanList;
                errorHandler.sendMessage(msg);
            }
        }

    }


}
