/*
 * Shows one feedback thread. onCreate binds the views, then reads the feed id and loads its detail
 * through FeedApi.getServiceDetail, whose success path fills the header, images and replies in
 * setBena2View. The reply button opens SuRebackActivity with request code 121, and a RESULT_OK
 * from it reloads the same id. The end button asks HttpUtils to end the service and closes the
 * screen with RESULT_OK when the server agrees. Every request shows progressBar before it starts
 * and hides it on each outcome.
 */
package com.example.jituo.xkzt.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.fy.qwdx.R;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.core.callback.RequestCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.fensazo.feedbacklib.ImagesVIewActivity;
import com.fensazo.feedbacklib.adapter.ReplyBeanAdapter;

import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

public class SuDetailsActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView timeText, stateText, typeText;
    private TextView titleText, contentText;
    private RecyclerView imageList, replyList;
    private Button bottomButton;
    private ImageChooseAdapter imageAdapter;
    private ReplyBeanAdapter replyAdapter;
    /**
     * Stays -1 when the intent has no int extra "data"; then no detail is loaded.
     */
    private int feedId = -1;
    private NestedScrollView scrollView;
    /**
     * Package-private; FeedDetailCallback shows and hides it.
     */
    ProgressBar progressBar;
    private TextView endButton;
    private RelativeLayout endLayout;


    /**
     * Ends the service for the current feedId; only a non-null bean with issucc true closes the
     * screen, and other outcomes just hide the progress bar.
     */
    private void endService() {
        HttpUtils.getInstance().endService(feedId, new RequestCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                progressBar.setVisibility(View.GONE);
                if (bean != null && bean.isIssucc()) {
                    DeviceInitializer.showMessage("服务已结束");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Loads the detail for id; a successful result with null data shows the invalid-data message
     * instead of reaching setBena2View, and unsuccessful results change nothing but the progress
     * bar.
     */
    private void getFeedData(int id) {
        FeedApi.getServiceDetail(id, new RequestCallback<DataResultBean<ServiceDetailBean>>() {
            @Override
            public void onRequestBefore() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, DataResultBean<ServiceDetailBean> result) {
                progressBar.setVisibility(View.GONE);

                if (result != null && result.getIssucc()) {
                    if (result.getData() == null) {
                        DeviceInitializer.showMessage("数据无效");
                        return;
                    }
                    setBena2View(result.getData());

                }
            }
        });

    }

    private void initData() {
        // -1 is both the default for a missing extra and the no-feed value checked below.
        feedId = getIntent().getIntExtra("data", -1);
        if (feedId != -1) {
            getFeedData(feedId);
        }

    }

    private void initView() {
        backButton = findViewById(R.id.iv_dis);
        endButton = findViewById(R.id.tv_end);
        timeText = findViewById(R.id.tv_time);
        stateText = findViewById(R.id.tv_state);
        typeText = findViewById(R.id.tv_type);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        imageList = findViewById(R.id.rc_imag);
        replyList = findViewById(R.id.rc_chat);
        scrollView = findViewById(R.id.ns);
        progressBar = findViewById(R.id.progressBar2);
        bottomButton = findViewById(R.id.bt_bottom);
        endLayout = findViewById(R.id.relativeLayout);
        bottomButton.setText("回复");
        // feedId is read when the button is clicked, not when the listener is made, so it sees the
        // id that initData sets after initView.
        bottomButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, SuRebackActivity.class);
            intent.putExtra("data", feedId);

            // 121 must match the check in onActivityResult for the reload to happen.
            startActivityForResult(intent, 121);
        });
        backButton.setOnClickListener(view -> {
            finish();

        });
        imageAdapter = new ImageChooseAdapter(null, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(gridLayoutManager);
        imageList.setAdapter(imageAdapter);
        // Nested scrolling is off for both lists so the outer NestedScrollView scrolls them as
        // part of one page.
        replyList.setNestedScrollingEnabled(false);
        imageList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        replyList.setLayoutManager(linearLayoutManager);
        replyAdapter = new ReplyBeanAdapter(null, this);
        replyList.setAdapter(replyAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SuDetailsActivity.this, ImagesVIewActivity.class);
                intent.putExtra("pos", position);
                // The viewer gets the tapped position plus every image of the adapter serialized
                // to JSON with Gson.
                intent.putExtra("datas", new Gson().toJson(imageAdapter.getData()));
                startActivity(intent);
            }
        });
        endButton.setOnClickListener(v -> {
            endService();
        });


    }

    /**
     * Fills every view from one detail bean; a null bean only shows the invalid-data message.
     */
    final void setBena2View(ServiceDetailBean serviceDetailBean) {
        if (serviceDetailBean == null) {
            DeviceInitializer.showMessage("数据无效");
            return;
        }
        timeText.setText("创建于: " + serviceDetailBean.getAddtime());

        // default sits above case 0 and falls through, so any unlisted status reads as waiting for
        // reply.
        switch (serviceDetailBean.getStatus()) {
            default:
            case 0:
            case 1:
                stateText.setText("待回复");

                break;
            case 2:
                stateText.setText("已回复");

                break;
            // Status 99 hides the end controls, and no other branch makes them visible again, so a
            // reload after status 99 keeps them hidden.
            case 99:
                stateText.setText("已解决");
                endButton.setVisibility(View.GONE);
                endLayout.setVisibility(View.GONE);
                break;

        }

        typeText.setText("" + serviceDetailBean.getType());
        typeText.setText("" + serviceDetailBean.getType());
        // An unlisted type keeps the view's existing background.
        switch (serviceDetailBean.getType()) {
            case "其他":
                typeText.setBackground(getResources().getDrawable(R.drawable.feed_item_lv));

                break;
            case "内容建议":
                typeText.setBackground(getResources().getDrawable(R.drawable.feed_item_lan));

                break;
            case "功能建议":
                typeText.setBackground(getResources().getDrawable(R.drawable.feed_item_lan));

                break;
            case "网络问题":
                typeText.setBackground(getResources().getDrawable(R.drawable.feed_item_cheng));

                break;
            case "程序BUG":
                typeText.setBackground(getResources().getDrawable(R.drawable.feed_item_hon));

                break;
            default:
                break;
        }
        titleText.setText(serviceDetailBean.getTitle() );
        contentText.setText(serviceDetailBean.getDescribe());
        // replaceData swaps in the new lists, so a reload after a reply replaces rather than
        // appends.
        imageAdapter.replaceData(serviceDetailBean.getImg());
        // Reverses the list from getReply in place before it reaches the adapter, so replies
        // appear in the opposite order from the one received.
        Collections.reverse(serviceDetailBean.getReply());
        replyAdapter.replaceData(serviceDetailBean.getReply());
        // post delays the scroll until the queued layout of the new lists has run, so FOCUS_DOWN
        // reaches the true bottom.
        scrollView.post(() -> scrollView.fullScroll(NestedScrollView.FOCUS_DOWN));//滚动到最底

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SuRebackActivity returns RESULT_OK only after a reply succeeded, so only then is the
        // detail fetched again.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            getFeedData(feedId);//刷新一下
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_activity_su_details);
        // initView must run before initData, since the request callbacks use progressBar and the
        // other views it looks up.
        initView();
        initData();
    }
}
