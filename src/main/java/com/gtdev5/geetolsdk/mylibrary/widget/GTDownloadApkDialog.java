/*
 * Builds its view in code in the constructor, from the version and log of a GetNewBean. The update
 * button starts an OkHttp download on a background thread, and every view change it causes is
 * posted to mainHandler. While bytes arrive the progress is shown in percent; on success the
 * dialog closes and the installer opens. A failure deletes the partial file, hides the bar and
 * enables the button again for another try.
 */
package com.gtdev5.geetolsdk.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows the new version (version and log of GetNewBean). "立即更新" downloads the APK at down_url
 * into the app's external Download folder (the files folder without external storage), then opens
 * it with the installer through the FileProvider of the given authority.
 */
public class GTDownloadApkDialog extends Dialog {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final GetNewBean bean;
    /**
     * The FileProvider authority used for the installer's content URI on API 24 and up. It has to
     * match a provider declared in the manifest whose paths include the download folder.
     */
    private final String authority;
    /**
     * Bound to the main looper so that the OkHttp callbacks, which run on another thread, can
     * change views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private Button updateButton;

    public GTDownloadApkDialog(Context context, GetNewBean bean, String authority) {
        super(context);
        this.bean = bean;
        this.authority = authority;
        setContentView(buildView(context));
    }

    private LinearLayout buildView(Context context) {
        // 16 dp in pixels: at density 2.0 the padding is 32 px, and the log gets 16 px above and
        // below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("发现新版本 " + (bean.getVersion() == null ? "" : bean.getVersion()));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView log = new TextView(context);
        log.setText(bean.getLog() == null ? "" : bean.getLog());
        log.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(log);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(ProgressBar.GONE);
        root.addView(progressBar);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        updateButton = new Button(context);
        updateButton.setText("立即更新");
        updateButton.setOnClickListener(v -> download());
        // Zero width with weight 1 splits the row evenly between the two buttons; the second
        // button gets its own copy of the same parameters.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(updateButton, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        return root;
    }

    /**
     * The file name is the URL's last path segment when it ends in .apk, otherwise update.apk:
     * /files/app-2.apk gives app-2.apk, and /download?id=3 gives update.apk. A later download with
     * the same name overwrites the earlier file.
     */
    private File apkFile() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        String name = "update.apk";
        HttpUrl url = HttpUrl.parse(bean.getDown_url());
        if (url != null) {
            List<String> segments = url.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (last.endsWith(".apk")) {
                name = last;
            }
        }
        return new File(dir, name);
    }

    private void download() {
        // Request.Builder.url throws on text OkHttp cannot parse, so a missing or bad address is
        // caught here and shown as a toast instead.
        if (bean.getDown_url() == null || HttpUrl.parse(bean.getDown_url()) == null) {
            DeviceInitializer.showToast("下载地址无效");
            return;
        }
        // The button stays disabled for the whole download so that a second tap cannot start a
        // parallel write to the same file; onDownloadFailed enables it again.
        updateButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        final File file = apkFile();
        Request request = new Request.Builder().url(bean.getDown_url()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> onDownloadFailed());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body goes to the same catch as a network
                    // error, so the file is deleted and the failure is shown.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is posted and the bar jumps from 0 to 100 at the end.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Computed in long so that large files cannot overflow: 4,096 of
                                // 8,192 bytes gives 409,600 / 8,192 = 50.
                                final int percent = (int) (done * 100 / total);
                                mainHandler.post(() -> progressBar.setProgress(percent));
                            }
                        }
                    }
                    // This runs only after both streams are closed, so the installer reads a
                    // complete file.
                    mainHandler.post(() -> {
                        progressBar.setProgress(100);
                        dismiss();
                        install(file);
                    });
                } catch (IOException e) {
                    file.delete();
                    mainHandler.post(() -> onDownloadFailed());
                }
            }
        });
    }

    private void onDownloadFailed() {
        progressBar.setVisibility(ProgressBar.GONE);
        updateButton.setEnabled(true);
        DeviceInitializer.showToast("下载失败，请稍后重试");
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_TYPE);
        // The installer opens in its own task, which also lets this start from a context that is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
