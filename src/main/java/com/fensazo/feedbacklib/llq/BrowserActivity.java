package com.fensazo.feedbacklib.llq;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.githang.statusbar.StatusBarCompat;
import com.fensazo.feedbacklib.R;

public class BrowserActivity extends AppCompatActivity {


    WebView bWebView;
    private String url="http://browser.example/h5/index.html";
    Long time;
    /**
     * Returns true when it has taken over the navigation, which stops the WebView from loading the
     * URL itself. It returns false only for a null URL, which leaves the WebView's default
     * handling in place.
     */
    private boolean urlDealWith(WebView view, String url) {
        if (url == null) return false;

        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Restores normal caching because onKeyDown switches to LOAD_CACHE_ELSE_NETWORK on
                // back, so forward links fetch fresh content again.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("orpheus")||url.startsWith("hap://app")) {
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector makes the system resolve the link only by
                // action, category and data, such as a tel: or mailto: link.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // When no app handles the scheme, startActivity throws, and returning true still keeps
            // the WebView from trying to load the unsupported URL.
            return true;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.colorAccent),false );
        }
        bWebView = findViewById(R.id.b_webView);
        bWebView.getSettings().setUseWideViewPort(true);

        bWebView.getSettings().setJavaScriptEnabled(true); //允许使用js

        bWebView.getSettings().setSupportZoom(true);
        bWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        bWebView.loadUrl(url);
        bWebView.setWebChromeClient(new WebChromeClient());
        bWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                // Both overloads end in urlDealWith; below Lollipop this one falls back to the
                // default, leaving the String overload to do the handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return urlDealWith(view, request.getUrl().toString());
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlDealWith(view, url);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(bWebView.canGoBack()){
                time = System.currentTimeMillis();
                //后退时优先使用缓存
                bWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                bWebView.goBack();   //后退
                return true;    //已处理
            }else {
                // With no history left the activity finishes, yet the event still falls through to
                // super.onKeyDown below.
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
