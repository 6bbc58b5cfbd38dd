/*
 * Holds the static credentials used to sign order requests and serves one shared instance offering
 * a time formatter and a call through to EncryptUtil.encrypt. getInstance passes only the
 * application context, and the constructor keeps nothing.
 */
package com.example.jituo.xkzt.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiConfig {

    /**
     * 分配的ID，下单时作为user_id提交
     */
    public static String appId = "YOUR_APP_ID";
    /**平台标识*/
    public static String platform = "android";
    /**接入密钥*/
    public static String appKey = "YOUR_APP_KEY";
    /**签名用的认证参数，后接时间戳*/
    public static String authParams = "uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=";

    private static ApiConfig instance;
    public static synchronized ApiConfig getInstance(Context context){
        if (instance == null){
            instance = new ApiConfig(context.getApplicationContext());
        }
        return instance;
    }

    private ApiConfig(Context context) {

    }

    /**
     * Style 1 gives yyyyMMddHHmmss with no separators; any other value gives the dashed and spaced
     * form. Both use the device's default time zone.
     */
    public String formatTime(int style){
        SimpleDateFormat formatter;
        if (style==1){
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        }else{
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public String encrypt(String str){
        return EncryptUtil.encrypt(str);
    }
}
