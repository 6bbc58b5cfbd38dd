/*
 * Shows every feedback item of this device by fetching all pages in a chain each time the screen
 * resumes. The adapter's data is replaced only once the last page has arrived. The progress bar is
 * shown at each page request and hidden when the chain ends or fails.
 */
package com.example.jituo.xkzt.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.core.callback.RequestCallback;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The feedback this device has sent, newest state from the server each time the screen shows. A
 * row opens SuDetailsActivity with its id as the int extra "data"; the bottom button opens
 * SuRebackActivity without an id, which writes a new feedback.
 */
public class FeedbackListActivity extends AppCompatActivity {
    /**
     * A page holding this many items counts as full and makes loadPage ask for the next one.
     */
    private static final int PAGE_SIZE = 20;

    private FeedListAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Loads page after page until one comes back short, then shows them all. A failure keeps the
     * list as it was.
     */
    private void loadPage(int page, List<ServiceItemBean> loaded) {
        // loaded is shared by the whole chain: every successful page appends to it, and the
        // adapter receives it only at the end. For 45 items the pages hold 20, 20 and 5, so three
        // requests are made and 45 rows shown; for exactly 40, a third request returns nothing and
        // ends the chain.
        FeedApi.getServiceList(page, PAGE_SIZE, new RequestCallback<DataResultBean<List<ServiceItemBean>>>() {
            @Override
            public void onRequestBefore() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);
                DeviceInitializer.showMessage("获取反馈列表失败");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                DeviceInitializer.showMessage("获取反馈列表失败");
            }

            @Override
            public void onSuccess(Response response, DataResultBean<List<ServiceItemBean>> result) {
                // An answer marked unsuccessful ends the chain just like a network failure, but
                // shows the server's message instead of the fixed one.
                if (result == null || !result.getIssucc()) {
                    progressBar.setVisibility(View.GONE);
                    DeviceInitializer.showMessage(result == null ? "获取反馈列表失败" : result.getMsg());
                    return;
                }
                List<ServiceItemBean> items = result.getData();
                if (items != null) {
                    loaded.addAll(items);
                }
                // A null or short page is the last one; a page of PAGE_SIZE or more items asks for
                // page + 1.
                if (items != null && items.size() >= PAGE_SIZE) {
                    loadPage(page + 1, loaded);
                } else {
                    progressBar.setVisibility(View.GONE);
                    adapter.replaceData(loaded);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_activity_feedback_list);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.iv_dis).setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar);

        RecyclerView feedList = findViewById(R.id.rc_feed);
        feedList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedListAdapter(new ArrayList<>());
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            Intent intent = new Intent(this, SuDetailsActivity.class);
            // The tapped position is mapped to the item's id here, so the detail screen receives
            // only that int.
            intent.putExtra("data", adapter.getData().get(position).getId());
            startActivity(intent);
        });
        feedList.setAdapter(adapter);

        Button newButton = findViewById(R.id.bt_bottom);
        newButton.setText("我要反馈");
        newButton.setOnClickListener(v -> startActivity(new Intent(this, SuRebackActivity.class)));
    }

    @Override
    protected void onResume() {
        // Each visit starts a fresh chain from page 1 with an empty list, so pages from an earlier
        // visit are not counted twice.
        super.onResume();
        // A reply, an ended service or a new feedback changes the list, so it is read again.
        loadPage(1, new ArrayList<>());
    }
}
