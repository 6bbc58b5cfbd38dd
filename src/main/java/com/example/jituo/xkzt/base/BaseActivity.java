/*
 * Base screen that runs a fixed setup sequence: it sets the layout, calls the subclass hooks for
 * listeners, views and data, then optionally makes the status bar see-through.
 */
package com.example.jituo.xkzt.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseActivity extends AppCompatActivity {

    // 设置布局id
    protected abstract int getLayoutId();

    // 加载数据
    protected abstract void loadData();

    // 初始化组件
    protected abstract void initView();

    // 初始化事件
    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView adds content, which is why this
        // comes before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        // Listeners are set up before views and data, so initListeners must not depend on anything
        // that initView creates.
        initListeners();
        initView();
        loadData();
        // On Lollipop and newer the status bar becomes transparent with content laid out beneath
        // it; KitKat falls back to a translucent flag; older versions are left unchanged.
        if (useImmersiveStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 是否使用沉浸式通知栏，默认使用
    protected boolean useImmersiveStatusBar() {
        return true;
    }
}
