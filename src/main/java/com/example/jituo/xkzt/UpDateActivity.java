/*
 * Update-check screen. initView shows the installed version, builds updateHandler and only then
 * starts GetThread, because the thread sends its result to that handler. GetThread posts the
 * version query and sends either a parsed VersionBean (what 0) or an error signal (what 1). The
 * handler stores the bean in versionInfo and reveals the update button and notes only when the
 * server's version code is higher than the installed one. The button then opens versionInfo's
 * download URL in a browser.
 */
package com.example.jituo.xkzt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.base.BaseActivity;
import com.example.jituo.xkzt.bean.VersionBean;
import com.example.jituo.xkzt.util.ApiConfig;
import com.example.jituo.xkzt.util.AppInfo;
import com.example.jituo.xkzt.util.DoBack;
import com.example.jituo.xkzt.util.JsonParseUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpDateActivity extends BaseActivity implements View.OnClickListener{

    private Button updateButton;
    private TextView latestVersionText;
    private TextView currentVersionText;
    private TextView contentText;
    private Handler updateHandler;
    private ImageView backImage;
    private ProgressBar progressBar;
    private ApiConfig apiConfig;
    private VersionBean versionInfo;

    @Override
    protected void loadData() {
        backImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);

    }

    /**
     * Tries the stock browser component first. If that component does not resolve on this device,
     * the component is cleared so the system picks any app that handles the VIEW intent.
     */
    public void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        ComponentName cn = new ComponentName("com.android.browser",
                "com.android.browser.BrowserActivity");
        intent.setComponent(cn);
        if (intent.resolveActivityInfo(getPackageManager(), 0) == null) {
            intent.setComponent(null);
        }
        startActivity(intent);
    }

    /**
     * Does nothing until the handler has stored a non-null VersionBean, so an early tap or a
     * failed check is ignored.
     */
    private void startDownload() {
        if (versionInfo != null) {
            openBrowser(versionInfo.getDownloadurl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_date;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView() {
        apiConfig = ApiConfig.getInstance(this);
        progressBar = findViewById(R.id.progress_bar);
        updateButton = findViewById(R.id.update_btn);
        backImage = findViewById(R.id.update_back);
        latestVersionText = findViewById(R.id.checkversion_tv);
        contentText = findViewById(R.id.content_tv);
        currentVersionText = findViewById(R.id.tv1);
        currentVersionText.setText("当前版本：V " + AppInfo.getVersionName(this));

        // ApiConfig.appId is passed as pid and ApiConfig.platform as timeStamp; the thread sends
        // them as the "pid" and "t" parameters.
        GetThread thread = new GetThread(ApiConfig.appId, ApiConfig.platform);

        updateHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        progressBar.setVisibility(View.INVISIBLE);
                        versionInfo=(VersionBean)msg.obj;
                        // Compares numeric version codes. A server code of "12" against an
                        // installed 11 shows the button and notes; an equal or lower code leaves
                        // them hidden.
                        if(versionInfo!=null && Integer.parseInt(versionInfo.getVersioncode()) > AppInfo.getVersionCode(UpDateActivity.this.getApplicationContext())){
                            updateButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            contentText.setVisibility(View.VISIBLE);
                            latestVersionText.setText("最新版本："+versionInfo.getVersionshow());
                            contentText.setText("更新内容："+versionInfo.getContent());
                        }
                        break;
                    case 1:
                        Activity activity = UpDateActivity.this;
                        // The dialog is shown only while the activity is still alive and not
                        // finishing, because the reply can arrive after the user has left the
                        // screen.
                        if (activity != null && !activity.isDestroyed()&&!activity.isFinishing()){
                            Log.d("test", "handleMessage: -------------"+ "activity被销毁了，不弹了！");
                            new AlertDialog.Builder(UpDateActivity.this)
                                    .setTitle("出问题了！")
                                    .setMessage("网络连接异常！请检查网络设置！")
                                    .setPositiveButton("确定",null)
                                    .show();
                        }
                        break;
                }
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.update_back:
                DoBack.goBack();
                break;
            case R.id.update_btn:
                startDownload();
                break;

        }

    }


    /**
     * Sends the query "t=<timeStamp>&pid=<pid>" both in the URL and as the POST body, then reads
     * the reply as one string.
     */
    class GetThread extends Thread{
        String timeStamp;
        String pid ;
        private OutputStream outputStream;
        private InputStream inputStream;

        public GetThread(String pid, String timeStamp) {
            this.pid = pid;
            this.timeStamp= timeStamp;
        }

        @Override
        public void run() {
            progressBar.setVisibility(View.VISIBLE);
            String query="t="+timeStamp+"&";
            query+="pid="+pid;
            String res="";
            try {
                URL url=new URL("https://api.app.example/multiopen/api/Version.aspx"+"?"+query);
                HttpURLConnection connection=(HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Only a 5 s connect timeout is set on the connection.
                connection.setConnectTimeout(5000);
                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();
                outputStream.write(query.getBytes());

                int responseCode=connection.getResponseCode();
                // Only an HTTP 200 reply is read; any other code leaves res empty, which leads to
                // the error message below.
                if(responseCode==HttpURLConnection.HTTP_OK){
                    inputStream=connection.getInputStream();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                    String line="";
                    while((line=buffer.readLine())!=null){
                        // Lines are joined without separators, the same as in the flag-file
                        // reader.
                        res+=line;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Both streams are closed even after a failure; close errors are only printed.
                try {
                    if (outputStream != null){
                        outputStream.close();
                    }
                    if (inputStream != null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Any failure above leaves res empty and sends what 1. Otherwise the parsed bean,
            // which may be null, goes out as what 0, and the handler checks it for null.
            if (res == null || res.equals("")){
                Message msg = new Message();
                msg.what = 1;
                updateHandler.sendMessage(msg);
            }else {
                VersionBean vb = JsonParseUtil.parseVersion(res);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj= vb;
                    updateHandler.sendMessage(msg);
            }
        }
    }
}
