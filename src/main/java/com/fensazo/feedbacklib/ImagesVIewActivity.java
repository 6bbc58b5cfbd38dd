/*
 * Shows a swipeable full-screen set of images passed as JSON in the Intent, opening at a requested
 * index. A label tracks the current page out of the total. The screen closes when the exit icon or
 * the adapter's listener fires, or at once if the data cannot be used.
 */
package com.fensazo.feedbacklib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.JsonUtils;
import com.fensazo.feedbacklib.adapter.ImagePagerAdapter;
import com.fensazo.feedbacklib.widget.MutipleTouchViewPager;

import java.io.File;
import java.util.List;

/**
 * 大图放大界面
 */
public class ImagesVIewActivity extends AppCompatActivity {
    //图片数据
    public static final String IMG_DATAS = "datas";
    //当前显示的是第几张
    public static final String IMG_POS = "pos";
    //当前显示的图片
    public static final String IMG_URL = "url";

    private MutipleTouchViewPager vpImages;
    private TextView tvImagePage;
    private ImageView ivExit;
    private ImagePagerAdapter pagerAdapter;
    private int position = 0;
    private List<ImageBean> datas;
    private String url;

    protected void initData() {
        // When IMG_POS is absent, the position defaults to 0.
        position = getIntent().getIntExtra(IMG_POS, 0);
        datas = JsonUtils.parseList(getIntent().getStringExtra(IMG_DATAS), ImageBean.class);
        // A null or empty list closes the screen immediately with a message, before the adapter is
        // set.
        if (datas == null || datas.size() < 1) {
            DeviceInitializer.showMessage("参数错误");
            finish();
            return;
        }
        // The label reads current/total, joined with File.separator, which is "/" on Android:
        // three images give "1/3".
        tvImagePage.setText("1" + File.separator + String.valueOf(datas.size()));
        pagerAdapter = new ImagePagerAdapter(this, datas);
        pagerAdapter.setListener(() -> finish());
        vpImages.setAdapter(pagerAdapter);
        // An index at or past the end falls back to the first page: pos 7 with 5 images opens page
        // 0.
        vpImages.setCurrentItem(position < datas.size() ? position : 0);
    }

    protected void initView() {
        vpImages = findViewById(R.id.vp_images);
        tvImagePage = findViewById(R.id.tv_image_page);
        ivExit = findViewById(R.id.iv_exit);
        vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // index is zero-based, so the second of five pages shows "2/5".
                tvImagePage.setText(String.valueOf(index + 1) + File.separator
                        + String.valueOf(pagerAdapter.getSize()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        ivExit.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_activity_images_view);
        // API大于19时设置状态栏颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Only devices above API 19 (KITKAT) get the status bar tinted with bar_color; older
            // ones keep their default.
            int color = getResources().getColor(R.color.bar_color);
            StatusBarCompat.setStatusBarColor(this, color, false);
        }
        // The order matters: initData uses vpImages and tvImagePage, which stay null until
        // initView has found them.
        initView();
        initData();
    }

}
