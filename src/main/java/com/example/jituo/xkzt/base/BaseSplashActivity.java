/*
 * Splash flow that takes a user from consent to app start. The agreement dialog records the user's
 * choice, and agreeing calls initData, which requests storage permissions and then initDeviceId.
 * initDeviceId fixes the device id and calls handleFirstRegister, which registers on first launch
 * and otherwise goes straight to checkUpdate. When checkUpdate succeeds, or falls back on cached
 * data, it calls loadOssParam and the subclass hook onUpdateChecked; network or registration
 * failures end in a non-cancelable restart dialog. The agreement and disagree dialogs share one
 * static dialog slot, and the permissions array set in initData is reused by the result handlers.
 */
package com.example.jituo.xkzt.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.BrowserUsActivity;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.base.SdkBaseActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseSplashActivity extends SdkBaseActivity {

    /**
     * Both are set to this in onCreate so that lambdas and anonymous callbacks can refer to the
     * activity.
     */
    protected BaseSplashActivity activity;
    protected Context context;
    /**
     * Static slot shared by the agreement and disagree dialogs; each show method returns early
     * while the stored dialog is still showing, so callers dismiss it before switching dialogs.
     */
    private static AlertDialog dialog;
    /**
     * Serves as the permission request code; the literal 1 is also used for the settings screen
     * result, so both onActivityResult and onRequestPermissionsResult react to this value.
     */
    private int requestCode = 1;
    /**
     * Filled by initData; the permission and settings result handlers read it, so they rely on
     * initData having run first.
     */
    private String[] permissions;


    /**
     * Read from prefs in initData with a default of true; it is cleared only after a successful
     * registration.
     */
    private boolean firstRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        setContentView(getLayoutId());


    }


    protected abstract int getLayoutId();


    /**
     * Both getters return write and read external storage; initData chooses between them by SDK
     * level.
     */
    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    public String[] getLegacyStoragePermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * 请求Oss配置参数
     */
    private void loadOssParam() {
        // A stored value that is non-empty and not the literal text "null" counts as present and
        // skips the request.
        final String oss = PrefsManager.getInstance().getString("ali_oss_param");
        if (!TextUtils.isEmpty(oss) && !oss.equals("null")) {
            return;
        }

        // The callbacks take no action on the result; this method only triggers the fetch.
        HttpUtils.getInstance().getAliOssParam(new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean modelBean) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

        });
    }

    /**
     * 检测用户是否已经登录
     */
    private void checkLogin() {

        // Runs only when online and a user id exists; a failed verification shows the server
        // message, and every non-null answer is logged.
        if (Utils.isNetworkAvailable(this)) {
            //如果用户存在则向服务器请求校验数据
            if (!TextUtils.isEmpty(Utils.getUserId())) {

                //校验用户登录
                HttpUtils.getInstance().verifyLogin(new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null) {
                            if (!resultBean.isIssucc()) {
                                if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                    DeviceInitializer.showMessage(resultBean.getMsg());
                                }
                            }
                            Log.e("校验登录:", resultBean.isIssucc() ? "已经登录过" : "已在别机登录，本机下线");
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });

            }
        }
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // Cached update info, read before the request, is the fallback. If the request fails or
        // errors, or the device is offline, a cached value lets the flow go on to loadOssParam and
        // onUpdateChecked; without one the restart dialog appears.
        final UpdateBean updateBean = SdkSession.getInstance().getUpdateBean();
        if (Utils.isNetworkAvailable(this)) {
            //请求服务器下现新版本信息
            HttpUtils.getInstance().getUpdate(new BaseCallback<UpdateBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (updateBean != null) {
                        loadOssParam();
                        onUpdateChecked();
                        return;
                    }
                    showRestartDialog();
                }

                @Override
                public void onSuccess(Response response, UpdateBean modelBean) {
                    // A successful answer proceeds; an unsuccessful one only shows its message,
                    // and onUpdateChecked is not called.
                    if ((modelBean != null) && (modelBean.getIssucc())) {


                        loadOssParam();
                        onUpdateChecked();

                    } else {
                        if (modelBean != null && !TextUtils.isEmpty(modelBean.getMsg())) {
                            DeviceInitializer.showMessage(modelBean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if (updateBean != null) {
                        loadOssParam();
                        onUpdateChecked();
                        return;
                    }
                    showRestartDialog();
                }

            });


        } else {
            // Example: offline with a cached bean returns here, so checkLogin below is skipped;
            // offline without one shows the restart dialog and still reaches checkLogin, which
            // then does nothing because its network check fails.
            if (updateBean != null) {
                loadOssParam();
                onUpdateChecked();
                return;
            }
            showRestartDialog();
        }

        //检测用户是否已经登陆
        checkLogin();

    }


    /**
     * 当更新校验完成时
     */
    protected abstract void onUpdateChecked();


    public void update() {
    }

    /**
     * 网络请求App注册接、更新接口失败必须重启App时，弹出提示框
     */
    public void showRestartDialog() {
        // Only the OK button is wired, and the dialog cannot be cancelled by outside touch or
        // back; OK dismisses it unless the activity is finishing, then finishes the activity.
        int[] resIds = {R.id.dialog_bt_ok};

        final CenterDialog dialog = new CenterDialog(activity, R.layout.gt_dialog_restart_app, resIds, false);

        dialog.setOnItemClickListener((dialog1, v) -> {
            if (v.getId() == R.id.dialog_bt_ok) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                finish();//关闭软件
            }
        });
        if (!isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }


    public void initData() {
        //数据初始化逻辑
        firstRegister = PrefsManager.getInstance().getBoolean("tallaria_first_register", true);
        // Android 9 (API 28) and lower take the legacy getter.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getLegacyStoragePermissions();
        } else {
            permissions = getStoragePermissions();
        }
        // initDeviceId is passed as the callback; further permission outcomes arrive in
        // onRequestPermissionsResult.
        PermissionUtils.checkAndRequestPermissions(activity, permissions, requestCode, () -> {
            initDeviceId();
        });

    }


    public void initDeviceId() {
        //获取并校验设备唯一id
        String deviceId = null;
        // Exceptions from the id utilities are swallowed, so registration is still reached even
        // when no id could be set.
        try {
            // There are three cases. With no id in memory or storage, one is created (falling back
            // to a random id if creation gives an empty one), then set and saved. If only a saved
            // id exists, it is restored into memory; an id already in memory is saved again.
            if (TextUtils.isEmpty(DeviceIdUtils.getDeviceId()) && TextUtils.isEmpty(DeviceIdUtils.getSavedDeviceId(this))) {
                deviceId = DeviceIdUtils.createDeviceId(this);
                if (TextUtils.isEmpty(deviceId) || deviceId.equals(""))
                    deviceId = DeviceIdUtils.createRandomDeviceId();
                DeviceIdUtils.setDeviceId(deviceId);
                DeviceIdUtils.saveDeviceId(deviceId, this);
            } else if (TextUtils.isEmpty(DeviceIdUtils.getDeviceId()) && !TextUtils.isEmpty(DeviceIdUtils.getSavedDeviceId(this))) {
                deviceId = DeviceIdUtils.getSavedDeviceId(this);
                DeviceIdUtils.setDeviceId(deviceId);
            } else {
                deviceId = DeviceIdUtils.getDeviceId();
                DeviceIdUtils.saveDeviceId(deviceId, this);
            }
        } catch (Exception e) {
        }


        //检测App注册信息
        handleFirstRegister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the settings screen opened from the don't-ask-again dialog; on return, the
        // permissions are checked and requested again using the array from initData.
        switch (requestCode) {
            case 1: {
                PermissionUtils.checkAndRequestPermissions(activity, permissions, this.requestCode, () -> {
                    initDeviceId();
                });
            }
            default: {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other codes are ignored. A grant leads to initDeviceId; a plain denial offers a dialog
        // whose OK asks again and whose dismiss button proceeds without the grant; a permanent
        // denial offers to open the app's settings page.
        if (requestCode == this.requestCode) {
            PermissionUtils.handlePermissionsResult(context, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    initDeviceId();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    showTipDialog("温馨提示", "授予权限才能正常使用本软件哦，点击确定继续授权", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            // Re-requests with the same code, so the answer comes back to this
                            // method.
                            PermissionUtils.requestPermissions(activity, permissions, requestCode);
                        }

                        @Override
                        public void OnDialogExit() {
                            initDeviceId();
                        }
                    });
                }


                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permissions) {
                    showTipDialog("温馨提示", "授予权限才能正常使用本软件哦，请到设置中允许权限", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            Intent intent = new Intent();
                            // Opens this package's detail page with request code 1, so returning
                            // lands in the recheck in onActivityResult.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void OnDialogExit() {
                            initDeviceId();
                        }
                    });
                }
            });
        }
    }


    /**
     * 展示隐私协议
     */
    public void showAgreementDialog(final Activity context) {
        // A dialog already showing from either show method blocks a second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Log.e("测试一下", "弹出提示框");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        TextView content = inflate.findViewById(R.id.sa_content);
        TextView disagree = inflate.findViewById(R.id.sa_disagree);
        TextView agree = inflate.findViewById(R.id.sa_agree);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        disagree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线

        // The span offsets below are fixed character positions in this text, so changing the
        // wording means recomputing them.
        spannable.append("尊敬的用户，欢迎您使用本软件!!!\n为了保护您的个人信息和隐私，\n请认真阅读\n《用户协议》和《隐私政策》\n只有当您同意并接受所有条款后\n才可以使用本软件。");
        //富文本
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each link opens BrowserUsActivity with the page location under "URL" and a title
                // under "name".
                Intent intent = new Intent(context, BrowserUsActivity.class);
                intent.putExtra("URL", "https://docs.example/privacy_policy.html");
                intent.putExtra("name", "隐私政策");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links drop the default underline; their look comes from the colour and size
                // spans instead.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BrowserUsActivity.class);
                intent.putExtra("URL", "https://docs.example/user_agreemen.html");
                intent.putExtra("name", "用户协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Each range gets a click span here, plus a colour span and a 1.2x size span below.
        spannable.setSpan(privacyClick, 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(agreementClick, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#7588e9")), 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#7588e9")), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        spannable.setSpan(new RelativeSizeSpan(1.2f), 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
        spannable.setSpan(new RelativeSizeSpan(1.2f), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小

        // LinkMovementMethod makes the ClickableSpans respond to taps; the transparent highlight
        // hides the tap flash.
        content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        content.setHighlightColor(Color.parseColor("#00000000"));//设置点击后文字高亮颜色为透明

        // Set again after all spans are attached so that the shown text carries them.
        content.setText(spannable);
        builder.setView(inflate);
        builder.setCancelable(false);//不可取消
        // The built dialog is stored in the static slot so later show calls can see it.
        dialog = builder.show();
        // Declining records User_Agreement as false and must dismiss first, since
        // showDisagreeDialog returns early while the slot's dialog is showing.
        disagree.setOnClickListener(v -> {
            PrefsManager.getInstance().putBoolean("User_Agreement", false);
            dialog.dismiss();
            showDisagreeDialog(BaseSplashActivity.this, "十分抱歉，若您不同意本应用的《隐私政策》和《用户协议》" +
                    ",我们将无法为您提供服务。");

        });
        // 同意，写入协议标识
        agree.setOnClickListener(v -> {
            // Agreeing records true and starts initData, the entry into permissions, device id and
            // registration.
            PrefsManager.getInstance().putBoolean("User_Agreement", true);
            dialog.dismiss();
            initData();

        });
    }

    /**
     * Reuses the agreement layout with the given text and relabels its buttons. The left one
     * closes the activity; the right one dismisses this dialog and reopens the agreement dialog,
     * dismissing first for the same early-return reason.
     */
    public void showDisagreeDialog(Activity context, String text) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        TextView content = inflate.findViewById(R.id.sa_content);
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        content.setHighlightColor(Color.parseColor("#00000000"));//设置点击后文字高亮颜色为透明
        builder.setView(inflate);
        builder.setCancelable(false);//不可取消
        dialog = builder.show();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 95% of the display: a 1080-pixel-wide screen gives 1026.
        attributes.width = (int) (display.getWidth() * 0.95);
        dialog.getWindow().setAttributes(attributes);
        TextView sa_disagree = inflate.findViewById(R.id.sa_disagree);
        sa_disagree.setText("关闭应用");
        sa_disagree.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        TextView sa_agree = inflate.findViewById(R.id.sa_agree);
        sa_agree.setText("查看协议");
        sa_agree.setOnClickListener(v -> {
            dialog.dismiss();
            showAgreementDialog(activity);
        });
    }

    /**
     * App注册处理：首次注册时向服务器注册，注册成功则检测远程更新；网络未连接或请求失败则提示重启软件；非首次注册则直接检测远程更新
     */
    private void handleFirstRegister() {
        // A first launch with network registers. A successful reply calls checkUpdate and then
        // stores false so later launches skip registration; an unsuccessful reply only shows its
        // message. Failure, error or no network shows the restart dialog.
        if (firstRegister) {
            //如果网络已连接
            if (Utils.isNetworkAvailable(this)) {
                //请求服务器注册
                HttpUtils.getInstance().register(new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        showRestartDialog();
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null) {
                            if (resultBean.isIssucc()) {
                                //服务器注册成功则保存注册状态，检测远程最新版本
                                checkUpdate();
                                PrefsManager.getInstance().putBoolean("tallaria_first_register", false);
                            } else {
                                if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                    DeviceInitializer.showMessage(resultBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showRestartDialog();
                    }

                });
            } else {
                //网络未连接
                showRestartDialog();
            }
        } else {
            //非第一次注册则直接检调远程更新
            checkUpdate();
        }
    }

    /**
     * 消息提示框
     */
    public void showTipDialog(String title, String text, String ok, final OnDialogClickListener listener) {

        // Both buttons are wired: OK calls the listener before dismissing, while the other button
        // dismisses before calling OnDialogExit; dismissal is skipped while the activity is
        // finishing.
        int[] resIds = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};

        final CenterDialog dialog = new CenterDialog(BaseSplashActivity.this, R.layout.dialog_show_tip, resIds, false);

        dialog.setOnItemClickListener((dialog1, v) -> {
            if (v.getId() == R.id.dialog_bt_ok) {
                listener.OnDialogOK();
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
            if (v.getId() == R.id.dialog_bt_dis) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                listener.OnDialogExit();
            }
        });
        // Title, text and OK label are filled in after show, and only when the activity is not
        // finishing.
        if (!isFinishing()) {
            dialog.show();
            dialog.setText(R.id.dialog_tv_title, title);
            dialog.setText(R.id.dialog_tv_text, text);
            dialog.setText(R.id.dialog_bt_ok, ok);
        }
    }
}
