/*
 * Shows the about screen: initView finds the views and fills the version label from AppInfo,
 * loadData then wires the back icon to this activity, and onClick sends that click to
 * DoBack.goBack.
 */
package com.example.jituo.xkzt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.base.BaseActivity;
import com.example.jituo.xkzt.util.AppInfo;
import com.example.jituo.xkzt.util.DoBack;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;// 返回键
    private TextView versionText;// 显示当前的版本名

    @Override
    protected void loadData() {
        // Relies on initView having already assigned backButton; if this ran first, it would throw
        // a NullPointerException.
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.about_back);
        versionText = findViewById(R.id.tv1);
        versionText.setText("版本："+"V "+ AppInfo.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.about_back:
        	DoBack.goBack();
            break;
        default:
            break;
        }
    }

}
