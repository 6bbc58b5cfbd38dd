/*
 * Stores key/value settings as a java.util.Properties file named "config" inside an "App_Config"
 * folder, whose location getAppConfigFilePath chooses. getInstance creates one shared instance;
 * its constructor makes the folder and file, then points mConfigPath at the file. Every getter
 * re-reads the whole file through getProperties, and every setter reads it, changes it and
 * rewrites it through setProperties, so nothing is cached in memory. The typed getters parse the
 * stored text and return false or zero when a key is missing or blank.
 */
package com.fensazo.feedbacklib;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

    public static final String USER_NAME = "user_name"; //用户key
    public static final String VIP_IS_OUT = "vip_is_out"; //用户过期判断
    public static final String VIP_DATE = "vip_date"; // VIP过期时间
    public static final String WECHAT_AVATAR_IS_INSTALL = "wechat_acctar_is_install"; // 微信头像是否挂上
    public static final String IS_CONFIRM_USER_AGREEMENT = "User_Agreement";
    /**
     * 判断是否注册
     */
    public static final String IS_REGISTER = "is_register";
    public static final String TEL = "";
    public static final String LOCK_IS_REG = "lock_is_reg";
    /**
     * Created by the first getInstance call, so that call's Context decides the file location.
     */
    private static AppConfig mInstance;
    /**
     * Holds the folder path only during construction; after that it holds the config file path
     * that every read and write opens.
     */
    private String mConfigPath;

    private AppConfig(Context context) {
        mConfigPath = getAppConfigFilePath(context, "App_Config");
        File file = new File(mConfigPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(mConfigPath + File.separator + "config");
        if (!file.exists()) {
            try {
                file.createNewFile();
                mConfigPath = file.getPath();
                initProperties();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also runs when the file already existed, so mConfigPath always ends on the file and not
        // the folder.
        mConfigPath = file.getPath();
    }

    /**
     * 获取或创建app配置文件夹
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getAppConfigFilePath(Context context, String fileName) {
        String filepath = "";
        // External storage is used only when mounted; otherwise the internal cache folder plus
        // fileName is used, e.g. ".../cache/App_Config".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = getExternalCacheDir(context, fileName);
            filepath = file.getPath();
        } else {
            filepath = context.getCacheDir().getPath() + "/" + fileName;
        }
        return filepath;
    }

    public static File getExternalCacheDir(Context context, String fileName) {
        // For package p and fileName "App_Config" this gives "/Android/data/p/App_Config/".
        String path = "/Android/data/" + context.getPackageName() + "/" + fileName + "/";
        if (isEmpty(Environment.getExternalStorageDirectory().getPath())) {
            return new File("/mnt/sdcard" + path);
        }
        // When this check is true, the app's internal files folder plus fileName is returned
        // instead of a path on external storage.
        if (hasExternalSecondaryStorage()) {
            return new File(context.getFilesDir().getPath() + "/" + fileName);
        }
        return new File(Environment.getExternalStorageDirectory().getPath() + path);
    }

    /**
     * True for null, "", the literal text "null", or text made only of spaces, tabs, CR and LF; "
     * \t" gives true, " a" gives false.
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input) || "null".equals(input))
            return true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static AppConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppConfig(context);
        }
        return mInstance;
    }

    private static boolean hasExternalSecondaryStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                // A root of "/storage/emulated/0" matches here; below KITKAT the result is always
                // false.
                if (file.getPath().contains("sdcard1") || file.getPath().contains("sdcard0") || file.getAbsolutePath().contains("/storage/emulated/0")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads once, removes each key (absent keys are ignored) and writes once after the loop; with
     * no keys the file is still rewritten.
     */
    public void removeConfig(String... keys) {
        Properties properties = getProperties();
        int count = keys.length;
        for (int index = 0; ; index++) {
            if (index >= count) {
                setProperties(properties);
                return;
            }
            properties.remove(keys[index]);
        }
    }

    public void setConfig(Properties properties) {
        Properties current = getProperties();
        // Incoming entries replace stored ones with the same key; all other stored keys are kept.
        current.putAll(properties);
        setProperties(current);
    }

    public void setConfig(String key, String value) {
        // A null value is dropped without a write, since Properties, as a Hashtable, rejects null
        // values.
        if (value == null) return;
        Properties properties = getProperties();
        properties.put(key, value);
        setProperties(properties);
    }

    public String getConfig(String key) {
        Properties properties = getProperties();
        if (properties == null) {
            return null;
        }
        return properties.getProperty(key);
    }

    public boolean getConfigBoolean(String key) {
        boolean result = false;
        String temp = getConfig(key);
        // Blank or "null" text gives false; otherwise Boolean.valueOf is true only for "true" in
        // any case, so "yes" gives false.
        if (!isEmpty(temp)) {
            result = Boolean.valueOf(temp);
        }
        return result;
    }

    public void setConfigBoolean(String key, boolean value) {
        setConfig(key, String.valueOf(value));
    }

    public int getConfigInt(String key) {
        int result = 0;
        String temp = getConfig(key);
        if (!isEmpty(temp)) {
            // Text that is not a whole number, such as "1.5", makes Integer.valueOf throw
            // NumberFormatException.
            result = Integer.valueOf(temp);
        }
        return result;
    }

    public void setConfigInt(String key, int value) {
        setConfig(key, String.valueOf(value));
    }

    public float getConfigFloat(String key) {
        float result = 0;
        String temp = getConfig(key);
        if (!isEmpty(temp)) {
            result = Float.valueOf(temp);
        }
        return result;
    }

    public long getConfigLong(String key) {
        long result = 0;
        String temp = getConfig(key);
        if (!isEmpty(temp)) {
            result = Long.valueOf(temp);
        }
        return result;
    }

    public void setConfigLong(String key, Long value) {
        // A null Long is stored as the text "null", which getConfigLong reads back as 0 through
        // isEmpty.
        setConfig(key, String.valueOf(value));
    }

    public Properties getProperties() {
        // A fresh set each call; if the file cannot be opened or read, the empty or partly loaded
        // set is returned, never null.
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(mConfigPath));
            properties.load(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
        return properties;
    }

    private void setProperties(Properties properties) {
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates the file, so the full property set is written out each
            // time.
            fileOutputStream = new FileOutputStream(new File(mConfigPath));
            // "utf-8" is written as the file's comment header; this store form encodes in ISO
            // 8859-1 and escapes other characters.
            properties.store(fileOutputStream, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private void initProperties() {
    }
}
