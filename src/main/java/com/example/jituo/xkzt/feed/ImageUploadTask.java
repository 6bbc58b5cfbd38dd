/*
 * Sends a reply for SuRebackActivity with its images inline: each selected path is read as a
 * bitmap and Base64-encoded, then all of them go with the typed content to HttpUtils.addReply for
 * the activity's feedId. Every image is encoded before any request starts, so one unreadable image
 * means nothing is sent. A reply the server accepts sets RESULT_OK and finishes the activity;
 * every other outcome hides the progress bar and shows a failure message.
 */
package com.example.jituo.xkzt.feed;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.gtdev5.geetolsdk.core.callback.RequestCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.fensazo.feedbacklib.utils.ImageUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

class ImageUploadTask implements Runnable {
    final SuRebackActivity activity;

    ImageUploadTask(SuRebackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Each encoded image is followed by a comma, e.g. two images give "A,B,"; with no images
        // the string stays "".
        StringBuilder images = new StringBuilder("");
        try {
            for (String path : activity.imageAdapter.getDatas()) {
                String image = ImageUtils.Bitmap2StrByBase64(ImageUtils.getBitmapFormUri(activity, Uri.parse(path)));
                images.append(image);
                images.append(",");

            }
        } catch (IOException e) {
            Log.e("devlog", "图片解析错误");
            // The error path goes through runOnUiThread before touching the progress bar, so the
            // view is updated on the UI thread whichever thread run() is on.
            activity.runOnUiThread(() -> {
                activity.progressBar.setVisibility(View.GONE);
                DeviceInitializer.showMessage("反馈失败" + e.toString());
            });
            return;
        }
        HttpUtils.getInstance().addReply(activity.feedId, activity.contentEdit.getText().toString(), images.toString(), new RequestCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                activity.progressBar.setVisibility(View.GONE);

                DeviceInitializer.showMessage("反馈失败" + e.toString());

            }

            @Override
            public void onFailure(Request request, Exception e) {
                activity.progressBar.setVisibility(View.GONE);

                DeviceInitializer.showMessage("反馈失败" + e.toString());

            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                if (bean.isIssucc()) {
                    DeviceInitializer.showMessage("回复成功！");
                    activity.setResult(SuRebackActivity.RESULT_OK);
                    activity.finish();

                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    DeviceInitializer.showMessage("反馈失败" + bean.getMsg());
                }
            }
        });


    }
}
