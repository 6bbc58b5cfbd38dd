/*
 * Keeps one shared uploader whose single worker thread sends the pictures of a batch in turn. When
 * it is done, it reports on the main thread which pictures went up and which paths failed.
 * uploadPics only queues the work and returns at once, and batches from several callers run one
 * after another. Each picture's outcome is a plain yes or no, so one failure never stops the rest
 * of the batch.
 */
package com.example.jituo.xkzt.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads pictures to the OSS bucket, one after another on a background thread, each with an HTTP
 * PUT of the file to http://bucket.endpoint/name (endpoint of the stored OSS params).
 */
public class AliOssBatchPicUtils {

    public interface OnUploadListener {
        /** Called on the main thread once every picture was tried. */
        void onComplete(List<PicInfo> uploadedPics, List<String> failedPaths);
    }

    private static AliOssBatchPicUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AliOssBatchPicUtils() {
    }

    /**
     * The context argument is not used; the first call creates the instance and every later call
     * returns that same one.
     */
    public static synchronized AliOssBatchPicUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AliOssBatchPicUtils();
        }
        return instance;
    }

    public void uploadPics(String bucketName, List<PicInfo> pics, OnUploadListener listener) {
        // Copies the list so that changes the caller makes after this call don't reach the worker
        // thread.
        List<PicInfo> toUpload = new ArrayList<>(pics);
        executor.execute(() -> {
            List<PicInfo> uploaded = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            for (PicInfo pic : toUpload) {
                if (upload(bucketName, pic)) {
                    uploaded.add(pic);
                } else {
                    failed.add(pic.getPath());
                }
            }
            mainHandler.post(() -> listener.onComplete(uploaded, failed));
        });
    }

    /**
     * True only for a 2xx answer; a URL that can't be built, a null path, a path that is not a
     * regular file, or any exception while sending all count as failure.
     */
    private boolean upload(String bucketName, PicInfo pic) {
        String url = OssUrlUtils.buildOssUrl(bucketName, pic.getName());
        File file = pic.getPath() == null ? null : new File(pic.getPath());
        if (url == null || file == null || !file.isFile()) {
            return false;
        }
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
