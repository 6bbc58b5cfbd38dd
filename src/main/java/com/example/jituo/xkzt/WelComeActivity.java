/*
 * Splash screen. On create it shows the agreement dialog until the "User_Agreement" flag is set;
 * otherwise it calls initData or checkUpdate depending on the "tallaria_first_register" flag. When
 * onUpdateChecked runs, update and VIP data from SdkSession are copied into ConstantsBean and
 * AppConfig, font data is loaded, and MainActivity opens after a delay. Home and back key events
 * are consumed so the splash cannot be left before then.
 */
package com.example.jituo.xkzt;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.base.BaseSplashActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.fensazo.feedbacklib.AppConfig;
import com.fensazo.feedbacklib.ConstantsBean;
import com.fensazo.feedbacklib.GetData;

public class WelComeActivity extends BaseSplashActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wel_come;
    }

    @Override
    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public String[] getLegacyStoragePermissions() {
        return new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onUpdateChecked() {
        UpdateBean updateBean = SdkSession.getInstance().getUpdateBean();
        if (updateBean != null) {
            ConstantsBean.mUpdateBean=updateBean;
            // VIP fields are written only when both the bean and its vip are non-null; otherwise
            // the earlier ConstantsBean and AppConfig values stay in place.
            if (updateBean.getVip() != null) {
                //获取vip信息
                ConstantsBean.mVip = updateBean.getVip();
                AppConfig.getInstance(this).setConfig("vip_date",updateBean.getVip().getTime());
                AppConfig.getInstance(this).setConfigBoolean("vip_is_out",updateBean.getVip().isIsout());
            }
        }

        ConstantsBean.mFontInfos = GetData.getInstance(this).getFontData();
        startMainActivityDelayed();
    }

    private void startMainActivityDelayed() {
        // Waits 1500 ms before opening MainActivity; finish() then takes the splash off the back
        // stack, so back from the main screen does not return here.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        },1500);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐私政策弹窗
        if (!PrefsManager.getInstance().getBoolean("User_Agreement", false)) {
            showAgreementDialog(this);
        } else {
            //直接获取版本信息
            if (PrefsManager.getInstance().getBoolean("tallaria_first_register", true)) {
                initData();
            } else {
                checkUpdate();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks these keys as handled, so the default back action never runs; every
        // other key goes to the base class.
        switch(keyCode){
            case KeyEvent.KEYCODE_HOME:
                return true;//禁用home键
            case KeyEvent.KEYCODE_BACK:
                return true;//禁用返回键
        }
        return super.onKeyDown(keyCode, event);
    }
}
