/*
 * Collects text and image paths and sends them as a reply or as a new feedback. Matisse picker
 * results arrive in onActivityResult as Uris, are turned into file paths and are held by
 * imageAdapter. On submit, UpLoadService_new checks the content, uploads any images to OSS in one
 * batch, turns the uploaded keys into URLs with OssUrlUtils and hands them to addReply, which
 * picks the endpoint by feedId. The progress bar is shown once the content passes the check and
 * hidden on each failure; a successful send finishes with RESULT_OK.
 */
package com.example.jituo.xkzt.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.core.callback.RequestCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.HashUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.fensazo.feedbacklib.utils.GTMatisseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reply form that reuses the feedback layout with title, type list and container hidden. It posts
 * to the feed id from the int extra "data" and finishes with RESULT_OK when the reply succeeds.
 * Without that extra it is the feedback form: title and type list show, and it posts a new
 * feedback.
 */
public class SuRebackActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView titleText;
    private EditText titleEdit;
    /**
     * Package-private, as are progressBar, imageAdapter and feedId; ImageUploadTask reads all
     * four.
     */
    EditText contentEdit;
    private RecyclerView imageList, typeList;
    private TypeTabAdapter typeAdapter;
    private LinearLayout containerLayout;
    private Button submitButton;
    ImageChoseAdapter imageAdapter;
    /**
     * Set when an existing image is tapped and read when the picker returns with code 115, so that
     * slot is the one replaced.
     */
    private int clickedPosition;
    int feedId = -1;
    /**
     * Reused across submits; cleared before each batch so earlier attempts leave no entries.
     */
    private List<PicInfo> picInfos = new ArrayList<>();

    /**
     * Empty content stops before any upload starts. Each image is uploaded under a hash of its
     * path plus ".jpg". The resulting URLs are joined with a comma after each one, e.g.
     * "u1,u2,". With no images the reply carries "".
     */
    private void UpLoadService_new() {

        String content = contentEdit.getText().toString();
        if (CommonUtils.isEmpty(content)) {
            DeviceInitializer.showMessage("回复内容不能为空哦");
            return;
        }
        // From here on, each exit path either hides the progress bar again or finishes the
        // activity.
        progressBar.setVisibility(View.VISIBLE);

        List<String> paths = imageAdapter.getDatas();
        if (paths.size() > 0) {
            picInfos.clear();
            for (String p : paths) {
                // The key depends on the whole path, so same-named files from two folders differ.
                PicInfo picInfo = new PicInfo(HashUtils.hash(p) + ".jpg", p);
                picInfos.add(picInfo);
            }
            // Images need the stored OSS config; without it nothing is sent, not even the text.
            AliOssBean aliOssBean = CommonUtils.getAliOssBean();

            if (aliOssBean != null) {
                AliOssBatchPicUtils.getInstance(this).uploadPics(aliOssBean.getBucketName(), picInfos,
                        (uploadedPics, failedPaths) -> {
                            // Only uploadedPics become URLs, so if some succeed and others fail
                            // the reply goes out with the successful ones; if none uploaded,
                            // nothing is sent.
                            if (uploadedPics != null && uploadedPics.size() > 0) {

                                StringBuilder urls = new StringBuilder("");

                                for (PicInfo picInfo : uploadedPics) {
                                    String url = OssUrlUtils.buildOssUrl(aliOssBean.getBucketName(), picInfo.getName());
                                    urls.append(url);
                                    urls.append(",");
                                }
                                addReply(content, urls.toString());

                            } else {
                                progressBar.setVisibility(View.GONE);

                                DeviceInitializer.showMessage("图片上传失败");
                            }

                        });


            } else {
                progressBar.setVisibility(View.GONE);
                DeviceInitializer.showMessage("图片上传失败");
            }
        } else {
            // With no images the text is sent at once with an empty image string.
            addReply(content, "");
        }


    }


    /**
     * Sends content and imgs through FeedApi, choosing the endpoint by feedId; a successful
     * response finishes with RESULT_OK, which SuDetailsActivity uses to reload.
     */
    private void addReply(String content, String imgs) {
        RequestCallback<ResultBean> callback = new RequestCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);


                // The message goes through a main-looper Handler so it is shown on the UI thread.
                new Handler(getMainLooper()).post(() -> DeviceInitializer.showMessage("回复失败" + e.toString()));

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both the progress bar and the message are updated inside the posted runnable, on
                // the main thread.
                new Handler(getMainLooper()).post(() -> {
                    progressBar.setVisibility(View.GONE);
                    DeviceInitializer.showMessage("回复失败" + e.toString());

                });


            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                progressBar.setVisibility(View.GONE);
                if (bean.isIssucc()) {
                    DeviceInitializer.showMessage("回复成功！");
                    setResult(RESULT_OK);
                    finish();

                } else {
                    // A rejected reply keeps the form open with the typed text.
                    new Handler(getMainLooper()).post(() -> {
                        DeviceInitializer.showMessage("回复失败" + bean.getMsg());

                    });

                }
            }
        };
        // typeAdapter only exists when feedId is -1, because showFeedbackForm creates it, so this
        // branch never reads a missing adapter.
        if (feedId == -1) {
            FeedApi.addFeedback(titleEdit.getText().toString(), content, typeAdapter.getCurentType(), imgs, callback);
        } else {
            FeedApi.addReply(feedId, content, imgs, callback);
        }
    }

    /**
     * The form of a new feedback: a title and one of the five types shown in the list screen.
     */
    private void showFeedbackForm() {
        titleEdit.setVisibility(View.VISIBLE);
        typeList.setVisibility(View.VISIBLE);
        contentEdit.setHint("反馈内容");
        submitButton.setText("提交");
        titleText.setText("意见反馈");
        typeAdapter = new TypeTabAdapter(Arrays.asList("程序BUG", "内容建议", "网络问题", "功能建议", "其他"), this);
        // A tap only moves the selection; getCurentType reads it at submit time.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> typeAdapter.setCurrentPosition(position));
        // Five columns put the five types on a single row.
        typeList.setLayoutManager(new GridLayoutManager(this, 5));
        typeList.setAdapter(typeAdapter);
    }

    ProgressBar progressBar;

    private void initRecycleview() {
        // Read here, before initView checks it, so the mode is known when the form is set up.
        feedId = getIntent().getIntExtra("data", -1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageChoseAdapter(this, 3, null, new ImageChoseAdapter.OnItemClickListener() {
            @Override
            public void OnAddItemClick(int count) {
                // 1113 is the permission request code handled in onRequestPermissionsResult; 114
                // marks a result that adds the picked images.
                GTMatisseUtil.getPhoto(SuRebackActivity.this, count, 1113, 114);
            }

            @Override
            public void OnItemClick(int pos) {
                clickedPosition = pos;
                // Picks one image under code 115, which replaces the tapped slot instead of adding
                // one.
                GTMatisseUtil.getPhoto(SuRebackActivity.this, 1, 1113, 115);

            }
        });
        imageList.setAdapter(imageAdapter);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_dis);
        titleText = findViewById(R.id.tv_title);
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        imageList = findViewById(R.id.rc_imag);

        typeList = findViewById(R.id.rc_type);
        containerLayout = findViewById(R.id.ll_);
        submitButton = findViewById(R.id.bt_bottom);
        progressBar = findViewById(R.id.progressBar);

        // These defaults set up reply mode; showFeedbackForm below overrides them for a new
        // feedback, except containerLayout, which stays hidden in both modes.
        titleEdit.setVisibility(View.GONE);
        typeList.setVisibility(View.GONE);
        contentEdit.setHint("回复内容");
        containerLayout.setVisibility(View.GONE);


        initRecycleview();

        submitButton.setOnClickListener(v -> UpLoadService_new());
        submitButton.setText("回复");
        titleText.setText("回复");

        backButton.setOnClickListener(v -> finish());
        // Called last so its title, hint and button text replace the reply texts set above.
        if (feedId == -1) {
            showFeedbackForm();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case 114:
                    List<Uri> uris = com.zhihu.matisse.Matisse.obtainResult(data);
                    if (uris != null && uris.size() > 0) {
                        List<String> paths = new ArrayList<>();

                        // Each Uri is mapped to a path, so the adapter and the upload code work
                        // with path strings.
                        for (Uri u : uris) {
                            String path = UriUtils.getPath(this, u);
                            paths.add(path);
                        }
                        imageAdapter.AddDatas(paths);
                    }
                    break;
                case 115:
                    List<Uri> replacementUris = com.zhihu.matisse.Matisse.obtainResult(data);
                    if (replacementUris != null && replacementUris.size() > 0) {
                        // Only the first picked Uri is used; it replaces the image at
                        // clickedPosition.
                        String path = UriUtils.getPath(this, replacementUris.get(0));
                        imageAdapter.repeleceData(path, clickedPosition);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_activity_su_reback);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1113 is the same code passed to GTMatisseUtil.getPhoto. The permission is checked again:
        // if granted, a confirmation shows; if denied but still askable, it is requested once more
        // with the same code; if denied for good, the app settings open.
        if (requestCode == 1113) {
            PermissionUtils.checkPermission(this, GTMatisseUtil.PICTURE_PERMISSION, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    DeviceInitializer.showMessage("授权成功");
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                    DeviceInitializer.showMessage("授予此权限才能添加照片哦,点击确定继续授权。");
                    PermissionUtils.requestPermission(SuRebackActivity.this, GTMatisseUtil.PICTURE_PERMISSION, 1113);

                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                    DeviceInitializer.showMessage("您已经拒绝授权，无法继续添加照片，点击确定进入设置开启授权");
                    PermissionUtils.openAppSettings(SuRebackActivity.this);
                }
            });
        }
    }
}
