/*
 * Displays a web page inside the app, under a top bar with a title, a back icon and a load
 * progress bar. onCreate reads an optional "URL" and "name" from the launching intent and falls
 * back to the built-in policy address when no URL is given. It then configures and loads the
 * WebView. Both the back icon and the hardware back key step back through the WebView's history
 * first, and only leave the screen once there is nothing left to go back to.
 * WebChromeClientProgress feeds the load progress into the bar.
 */
package com.example.jituo.xkzt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.jaeger.library.StatusBarUtil;

public class BrowserUsActivity extends AppCompatActivity {

    /**
     * Default page; replaced by the intent's "URL" extra when that extra is non-empty.
     */
    private String url = "https://cdn.policy-site.example/docs/privacy_policy.html";
    private ProgressBar progressBar;
    private WebView webView;
    private TextView titleText;
    private ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_browser);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.edit_text_color), 0);
        backButton = findViewById(R.id.b_return);

        progressBar = findViewById(R.id.b_progressBarLoading);
        webView = findViewById(R.id.b_webView);
        titleText = findViewById(R.id.b_title_tv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        try {
            // This local shadows the field, so only the assignment through this.url below changes
            // what gets loaded; a null or empty extra keeps the default.
            String url = getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            String name = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                titleText.setText(name);
            }
        } catch (Exception e) {
            // The try block's local is out of scope here, so this resets the field itself to the
            // default address.
            url = "https://cdn.policy-site.example/docs/privacy_policy.html";
        }
        progressBar.setMax(100);
        //覆盖容器,其实就是设置webview加载的页面适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClientProgress());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app; returning true tells the WebView the navigation was handled here.
                view.loadUrl(url);//传入的url是我们要跳转的网Url地址
                view.setWebChromeClient(new WebChromeClientProgress());
                return true;
            }
        });
    }
    @Override
    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private class WebChromeClientProgress extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);//改变进度条进度
                // At 100 percent the page is done, so the bar is removed from the layout rather
                // than left showing full.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);

        }

    }

}
