/*
 * Runs the account-deletion flow through three dialogs. showLogoutConfirm asks for consent,
 * showVerifyCodeDialog requests an SMS code for the saved phone_number and collects the typed
 * code, and confirmLogout sends the deletion request. The code returned by the send request is
 * kept in verifyCode and must be present before the last step can start. A confirmed deletion
 * notifies the caller's Callback, clears the saved token and login preferences, re-registers the
 * device and fetches update info. The shared progressDialog is shown before the deletion request
 * and closed on every path that ends the chain.
 */
package com.example.jituo.xkzt.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.core.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.fensazo.feedbacklib.utils.HttpHelper;
import com.kenny.separatededittext.SeparatedEditText;

import okhttp3.Request;
import okhttp3.Response;

public class logoutUtils {
    /**
     * Holds the code returned by the latest successful send request. It stays null until one
     * succeeds and is overwritten by each resend, so the last reply wins.
     */
    private String verifyCode;
    /**
     * One progress dialog shared by all callbacks of a deletion attempt. Every end path dismisses
     * it and sets it to null, so the null-and-showing checks make repeated dismissals harmless.
     */
    ProgressDialog progressDialog;

    /**
     * 注销成功调用
     */
    final void onLogoutDone(Activity context) {

    }

    /**
     * 注销确认
     */
    private void confirmLogout(String phoneNum, String inputCode, String verifyCode, final Activity activity, final Callback callback) {
        int[] listenedItems = {R.id.tv_next, R.id.tv_cancel};
        final CenterDialog dialog = new CenterDialog(activity, R.layout.logout_3, listenedItems, false);
        // Each tap on next starts a new deletion request. The dialog stays open until the callback
        // chain below closes it.
        dialog.setOnCenterItemClickListener((clickedDialog, view) -> {
            if (view.getId() == R.id.tv_cancel) {
                //取消
                if (!activity.isFinishing())
                    dialog.dismiss();
            } else if (view.getId() == R.id.tv_next) {
                //确认注销

                HttpHelper.loginOut(phoneNum, inputCode, verifyCode, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {
                        // Any progress dialog left from an earlier tap is closed first, so the
                        // field only tracks the dialog of the newest request.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("注销账号中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean result) {
                        // Success needs both a body and its issucc flag; a missing body is treated
                        // like a rejection and goes to the else branch.
                        if (result != null && result.isIssucc()) {
                            // The caller is told before the local state below is cleared, so its
                            // handler still sees the old preferences.
                            callback.onSuccee();
                            //注销成功
                            CommonUtils.setToken("", "", "");//清除保存的token
                            PrefsManager.getInstance().putString("phone_number", "");
                            PrefsManager.getInstance().putBoolean("user_name", false);//清除是否是登录账号的状态
                            // This flag stays true if device registration later fails. Only a
                            // successful re-registration below resets it to false.
                            PrefsManager.getInstance().putBoolean("tallaria_first_register", true);//用户注销后再次登陆仍按第一次注册处理
                            Toast.makeText(activity, "注销账号成功", Toast.LENGTH_LONG).show();
                            onLogoutDone(activity);
                            // Registers the device again after the token is cleared. The deletion
                            // has already succeeded, so the outcome of this chain only decides how
                            // the dialogs close.
                            HttpUtils.getInstance().registerDevice(new BaseCallback<ResultBean>() {
                                @Override
                                public void onRequestBefore() {

                                }

                                @Override
                                public void onError(Response response, int errorCode, Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }

                                }

                                @Override
                                public void onSuccess(Response response, ResultBean result) {

                                    // Only a successful registration goes on to fetch update info;
                                    // any other reply closes both dialogs at once.
                                    if (result != null && result.isIssucc()) {
                                        PrefsManager.getInstance().putBoolean("tallaria_first_register", false);
                                        HttpUtils.getInstance().getUpdateInfo(new BaseCallback<UpdateBean>() {
                                            @Override
                                            public void onRequestBefore() {

                                            }

                                            @Override
                                            public void onError(Response response, int errorCode, Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }

                                            // The confirmation dialog is closed here and on the
                                            // rejected-registration path. The error and failure
                                            // callbacks close only the progress dialog.
                                            @Override
                                            public void onSuccess(Response response, UpdateBean result) {
                                                //账号已注销，更新信息失败也关闭对话框
                                                if (!activity.isFinishing())
                                                    dialog.dismiss();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }

                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }
                                        });
                                    } else {
                                        if (!activity.isFinishing())
                                            dialog.dismiss();
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                            });
                        } else {
                            // A rejected deletion shows the server's message when there is one and
                            // keeps the confirmation dialog open, so the user can tap next again.
                            if (result != null && !CommonUtils.isEmpty(result.getMsg())) {
                                DeviceInitializer.showMessage(result.getMsg());
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    }
                });
            }
        });
        // Dialogs are shown only while the activity is alive, since adding a window for a
        // finishing activity can fail.
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        // The phone number comes from the stored phone_number preference. The reply arrives
        // asynchronously, so verifyCode stays empty until onSuccess runs.
        HttpUtils.getInstance().sendVerifyCode(PrefsManager.getInstance().getString("phone_number"), "STP_143624", "", new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                DeviceInitializer.showToast("验证码发送失败");
            }

            @Override
            public void onSuccess(Response response, ResultBean result) {
                if (result != null && result.isIssucc()) {
                    // A reply without issucc leaves any earlier code in place and shows no toast.
                    verifyCode = result.getCode();
                    DeviceInitializer.showToast("验证码发送成功");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                DeviceInitializer.showToast("验证码发送失败");
            }
        });
    }

    /**
     * 注销确认
     */
    public void showLogoutConfirm(final Activity activity, final Callback callback) {
        int[] listenedItems = {R.id.tv_cancel, R.id.tv_next};
        final CenterDialog dialog = new CenterDialog(activity, R.layout.logout_1, listenedItems, false);
        // Cancel and next both end at dismiss unless the activity is finishing. Any other id
        // returns without closing the dialog.
        dialog.setOnCenterItemClickListener((clickedDialog, view) -> {
            if (view.getId() == R.id.tv_cancel) {
                //取消
                if (activity.isFinishing()) {
                    return;
                }
            } else if (view.getId() == R.id.tv_next) {
                //下一步
                showVerifyCodeDialog(activity, callback);
                // next opens the code dialog first, then falls through to dismiss this one.
                if (activity.isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            dialog.dismiss();
        });
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * 输入短信验证码
     */
    public void showVerifyCodeDialog(final Activity activity, final Callback callback) {
        // Requests a code as soon as the dialog opens. The next button is blocked until that
        // request's reply has filled verifyCode.
        sendVerifyCode();
        final String user_tel = PrefsManager.getInstance().getString("phone_number");
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.logout_2, null);
        final AlertDialog codeDialog = new AlertDialog.Builder(activity, R.style.Theme_Transparent).create();

        // Not cancelable, so only its own buttons close it.
        codeDialog.setCancelable(false);
        codeDialog.setView(view, 0, 0, 0, 0);
        // After showing, the header masks the number, keeping the first three and last four
        // characters: 12345678901 becomes 123****8901. A number shorter than four characters makes
        // substring throw.
        codeDialog.show();

        ((TextView) view.findViewById(R.id.tv_telnumber)).setText("已将短信验证码发送到" + user_tel.substring(0, 3) + "****" + user_tel.substring(user_tel.length() - 4, user_tel.length()) + "手机上");


        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
            }
        });


        // Resend asks for a new code, and its reply replaces verifyCode, so the latest code sent
        // is the one passed on.
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        //获取输入
        final SeparatedEditText edit_underline =  view.findViewById(R.id.edit_underline);


        //下一步
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input is refused here. Otherwise the typed code and the server-returned
                // code are both passed on, and they are not compared in this method.
                if (CommonUtils.isEmpty(edit_underline.getText().toString())) {
                    DeviceInitializer.showToast("请输入验证码");
                    return;
                }

                if (CommonUtils.isEmpty(verifyCode)) {
                    DeviceInitializer.showToast("验证码无效");
                    return;
                }
                // Opens the final confirmation, then closes this dialog. user_tel was read when
                // the dialog opened, not at this tap.
                confirmLogout(user_tel, edit_underline.getText().toString(), verifyCode, activity, callback);
                if (!activity.isFinishing())
                    codeDialog.dismiss();
            }
        });
    }

    /**
     * Implemented by the caller to react once the server has confirmed the deletion. onSuccee runs
     * once per successful deletion reply, before the stored login data is cleared.
     */
    public interface Callback {

        void onSuccee();
    }

}
