/*
 * Wraps the app's purchase, update-check, account refresh and font requests around the shared
 * HttpUtils helper and passes their results to the UI. A single instance keeps the Context it was
 * first given. ToPay asks the server for an order, runs PayTask.payV2 on a new thread and posts
 * the result map to mHandler, which turns the status into a toast and calls UpdateMsg on success.
 * UpdateMsg stores the returned data in static holders and preferences, starts the font list fetch
 * and posts an EventBus message. UpdateApp offers a download dialog when a newer build exists, and
 * downloadFont saves a font file and points MySurfaceView at it.
 */
package com.fensazo.feedbacklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.jituo.xkzt.view.MySurfaceView;
import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.core.callback.ResultCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.OdResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.NetworkUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;
import com.fensazo.feedbacklib.bean.MessageZF;
import com.fensazo.feedbacklib.utils.NewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取数据
 */
public class GetData {

    /**
     * Holds the Context from the first getInstance call; later calls with other contexts do not
     * replace it, so every toast and AppConfig write in this class uses that first context.
     */
    private Context mContext;
    private static GetData sInstance;

    private GetData(Context context) {
        this.mContext = context;
    }

    /**
     * 获取单实例
     *
     * @param context 上下文
     * @return 单实例
     */
    public static synchronized GetData getInstance(Context context) {
        // The method is synchronized so two threads cannot both see null and build two instances;
        // the context argument only matters on the very first call.
        if (sInstance == null) {
            sInstance = new GetData(context);
        }
        return sInstance;
    }

    /**
     * These are message codes for mHandler. Only SDK_PAY_FLAG has a case in handleMessage; any
     * other code reaches the empty default.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int GET_NEW = 2;


    /**
     * The no-argument constructor binds the Handler to the Looper of the thread that creates this
     * GetData. Pay results sent from the worker thread in ToPay are therefore handled on that
     * thread, where the toasts are shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned in ToPay, and PayResult reads the
                    // resultStatus string from it.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("getData", "PayResult: " + payResult.toString());
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    int result = -1;
                    // The status goes through two steps: the string is first mapped to a small
                    // int, and that int then picks the toast. For example, "6001" gives 4 and
                    // shows the cancelled toast, while an unlisted status such as "7000" keeps -1
                    // and falls to the default failure toast.
                    switch (resultInfo) {
                        case "9000":
                            result = 0;//  "支付成功";
                            break;
                        // "8000" (code 1) and "6004" (code 6) both end with the same in-progress
                        // toast.
                        case "8000":
                            result = 1;

                            break;
                        case "4000":
                            // "订单支付失败";
                            result = 2;

                            break;
                        case "5000":
                            // "重复请求";
                            result = 3;

                            break;
                        case "6001":
                            // "已取消支付";
                            result = 4;

                            break;
                        case "6002":
                            // "网络连接出错";
                            result = 5;

                            break;
                        case "6004":
                            // "正在处理中";
                            result = 6;

                            break;
                        default:
                            // 其他值判断为支付失败
                            break;
                    }
                    switch (result) {
                        case 0:
                            Toast.makeText(mContext,
                                    "支付成功", Toast.LENGTH_SHORT).show();
                            // Only a "9000" status refreshes the stored data through UpdateMsg;
                            // every other result just shows a toast.
                            UpdateMsg();
                            break;
                        case 1:
                            Toast.makeText(mContext,
                                    "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(mContext,
                                    "订单支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(mContext,
                                    "重复请求", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(mContext,
                                    "已取消支付", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(mContext,
                                    "网络连接出错", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(mContext,
                                    "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext,
                                    "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends the same fixed arguments as WX_ZF except the last one, 2 here against 1 there. Its
     * failure and error callbacks are empty, so a failed order request shows the user nothing.
     */
    public void ToPay(int goodsid, Activity activity) {
        HttpUtils.getInstance().requestAliPayOrder(1, goodsid, 0.0f, 2,
                new ResultCallback<ApliyBean>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, final ApliyBean apliyBean) {
                        // Processing continues only when the HTTP response succeeded and the bean
                        // was parsed. isIssucc then chooses between starting payment and showing
                        // the server's message.
                        if (response.isSuccessful() && apliyBean != null) {
                            //提交成功
                            if (apliyBean.isIssucc()) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the payment flow returns, which is
                                        // why it runs on its own thread. The result map goes back
                                        // through mHandler so the toasts run on the Handler's
                                        // Looper thread and not on this worker.
                                        Map<String, String> result = new PayTask(activity).payV2(apliyBean.getData(), true);
                                        mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                //失败
                                Toast.makeText(mContext,
                                        apliyBean.getMsg() + "", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }
                });
    }

    /**
     * 检查更新
     *
     * @param isHand   是否手动
     * @param activity 上下文
     */
    public void UpdateApp(final boolean isHand, final Activity activity) {
        // With no connection, no request is sent and a toast asks the user to check the network,
        // whether the check was manual or not.
        if (NetworkUtils.isNetworkConnected(activity)) {
            HttpUtils.getInstance().checkUpdate(new ResultCallback<GetNewBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onSuccess(Response response, GetNewBean getNewBean) {
                    // isHand only controls the up-to-date toast. An automatic check stays silent
                    // when nothing is new, but the error toast shows in both modes.
                    if (response.isSuccessful()) {
                        //结果
                        if (getNewBean.isHasnew()) {
                            new GTDownloadApkDialog(activity, getNewBean, "com.fensazo.feedbacklib.TTFileProvider").show();
                        } else {
                            if (isHand)
                                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    Toast.makeText(activity, "版本获取失败", Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            DeviceInitializer.showToast("请检查网络链接");
        }

    }

    /**
     * 更新显示信息
     */
    public void UpdateMsg() {

        // ToPay calls this after a "9000" status, and it can also be called on its own. Only
        // onSuccess has any effect, so a failed request leaves the static holders and preferences
        // as they were.
        HttpUtils.getInstance().getUpdateInfo(new ResultCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {
                if (updateBean.getIssucc()) {
                    if (updateBean != null) {
                        // The bean is saved to the session first, then copied into the
                        // ConstantsBean statics and the two preference keys vip_date and
                        // vip_is_out, so later reads need no new request.
                        SdkSession.getInstance().saveUpdateBean(updateBean);
                    }
                    ConstantsBean.mUpdateBean = updateBean;
                    ConstantsBean.mVip = updateBean.getVip();
                    AppConfig.getInstance(mContext).setConfig("vip_date", updateBean.getVip().getTime());
                    AppConfig.getInstance(mContext).setConfigBoolean("vip_is_out", updateBean.getVip().isIsout());
                    //获取字体
                    ConstantsBean.mFontInfos = getInstance(mContext).getFontData();
                    // Subscribers on the default EventBus receive MessageZF with code 111 after
                    // the fresh data has been stored.
                    EventBus.getDefault().post(new MessageZF(111));
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

    }

    public void WX_ZF(int goodsid, final Activity activity) {
        // If the isWXAppInstalledAndSupported check fails, the method returns with a long toast
        // before sending any request.
        if (!NewUtils.isWXAppInstalledAndSupported(activity)) {
            Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        HttpUtils.getInstance().requestWxPayOrder(1, goodsid, 0.0f, 1, new ResultCallback<OdResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, final OdResultBean odResultBean) {
                // A bean that reports failure shows its server message and returns; a null bean is
                // ignored.
                if (odResultBean != null && !odResultBean.isIssucc()) {
                    DeviceInitializer.showMessage(odResultBean.getMsg());
                    return;
                }
                if (odResultBean != null) {
                    odResultBean.isIssucc();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 下载字体
     *
     * @param downUrl 下载地址
     * @param path    保存路径
     */
    public void downloadFont(String downUrl, String path, int id) {
        // The saved file name is the URL tail from the last slash, with the slash included:
        // ".../fonts/a.ttf" gives "/a.ttf", which FileCallBack joins to the path directory.
        // downUrl must contain a slash, because lastIndexOf returns -1 and substring(-1) throws.
        int end = downUrl.lastIndexOf("/");
        OkHttpUtils.get().url(downUrl).build().execute(new FileCallBack(path + "", downUrl.substring(end)) {

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction, and the int cast truncates it: 0.375 becomes 37.5, which
                // logs as 37.
                Log.e("getData", "下载进度： " + ((int) (progress * 100)));
            }

            @Override
            public void onBefore(Request request, int id) {
                Log.e("getData", "onBefore  开始下载");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("getData", "onError :" + e.getMessage());
            }

            @Override
            public void onResponse(File response, int id) {
                Log.e("getData", "下载后文件存放路径： " + response.getAbsolutePath());
                ContentValues values = new ContentValues();
                values.put("fontpath", response.getAbsolutePath());
                values.put("isdownload", true);
                // The drawing view's static fontPath is set to the saved file. Each finished
                // download replaces the previous value.
                MySurfaceView.fontPath = response.getAbsolutePath();
            }
        });

    }

    /**
     * Creates a new list on each call, and the callback appends the server's data into that same
     * object. Callers therefore hold a live reference rather than a copy taken at return.
     */
    public List<FontInfo> getFontData() {
        final List<FontInfo> fontInfoList = new ArrayList<>();
        NewHttpUtils.getFontData(new ResultCallback<DataResultBean<List<FontInfo>>>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, DataResultBean<List<FontInfo>> dataResultBean) {
                Log.i("GetData", "字体数据：" + dataResultBean);
                fontInfoList.addAll(dataResultBean.getData());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
        return fontInfoList;
    }

}
