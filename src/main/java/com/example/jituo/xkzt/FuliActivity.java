/*
 * Shows a grid of up to eight recommended items, each with an image, a title and a link. loadData
 * starts a GetThread that signs a timestamp with ApiConfig, posts it to the list endpoint, parses
 * the reply into FuLiBean objects and hands them to the handler built in initView. On that
 * handler's thread, bindItems fills the fixed slots in list order through bindItem, which loads
 * each image with Picasso and makes the slot open the item's URL. An empty reply instead shows a
 * network error dialog, unless the activity is already finishing or destroyed. initView must run
 * before loadData, because the thread needs apiSigner and handler.
 */
package com.example.jituo.xkzt;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.base.BaseActivity;
import com.example.jituo.xkzt.bean.FuLiBean;
import com.example.jituo.xkzt.util.ApiConfig;
import com.example.jituo.xkzt.util.DoBack;
import com.example.jituo.xkzt.util.HttpPostUtil;
import com.example.jituo.xkzt.util.JsonParseUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class FuliActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;// 返回键
    private Button moreButton;

    /**
     * The six named slots plus the two spare ones form eight fixed positions: list index 0 goes to
     * simi, 1 to duokai and so on, with 6 and 7 going to the spare slots.
     */
    private LinearLayout simiLayout, duokaiLayout, hongbaoLayout, yingyongLayout, xiaoshipinLayout, jiafenLayout;
    private LinearLayout spareLayout1, spareLayout2;
    private ImageView simiImage, duokaiImage, hongbaoImage, yingyongImage, xiaoshipinImage, jiafenImage;
    private ImageView spareImage1, spareImage2;
    /**
     * title1Text through title8Text label the same eight positions in order.
     */
    private TextView title1Text, title2Text, title3Text, title4Text, title5Text, title6Text, title7Text, title8Text;


    /**
     * Replaced wholesale by the list the worker thread delivers.
     */
    private List<FuLiBean> items;
    /**
     * Carries results from GetThread back to the thread that created it in initView: what 0 holds
     * the parsed list, and what 1 signals an empty or missing reply.
     */
    private Handler handler;

    private ApiConfig apiSigner;

    // 绑定指定的item
    private void bindItemClick(LinearLayout layout, final FuLiBean fuLiBeen) {
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = fuLiBeen.getUrl();
                // An item with a null or empty URL leaves its slot clickable, but the click does
                // nothing.
                if (url == null || url.equals("")) {
                    return;
                }
                openUrl(url);
            }
        });
    }

    // 绑定每一个item
    private void bindItem(FuLiBean fuLiBean, int position) {
        String titleName = fuLiBean.getTitle();
        int textSize = 16;
        // Titles over six characters use 12 instead of 16 so they fit the slot: a seven-character
        // title gets 12, while a six-character one keeps 16.
        if (titleName.length() > 6) {
            textSize = 12;
        }
        String imageurl = fuLiBean.getBig_image();
        // position picks the slot; anything beyond 7 falls to default and is not shown, so a list
        // of ten items displays only its first eight.
        switch (position) {
            case 0:
                RequestCreator request0 = Picasso.with(this).load(imageurl);
                // The jiazaizhong drawable is shown until Picasso finishes loading the image from
                // big_image.
                request0.placeholder(R.drawable.jiazaizhong);
                request0.into(simiImage);
                title1Text.setText(titleName);
                title1Text.setTextSize(textSize);
                bindItemClick(simiLayout, fuLiBean);
                break;
            case 1:
                RequestCreator request1 = Picasso.with(this).load(imageurl);
                request1.placeholder(R.drawable.jiazaizhong);
                request1.into(duokaiImage);
                title2Text.setText(titleName);
                title2Text.setTextSize(textSize);
                bindItemClick(duokaiLayout, fuLiBean);
                break;
            case 2:
                RequestCreator request2 = Picasso.with(this).load(imageurl);
                request2.placeholder(R.drawable.jiazaizhong);
                request2.into(hongbaoImage);
                title3Text.setText(titleName);
                title3Text.setTextSize(textSize);
                bindItemClick(hongbaoLayout, fuLiBean);
                break;
            case 3:
                RequestCreator request3 = Picasso.with(this).load(imageurl);
                request3.placeholder(R.drawable.jiazaizhong);
                request3.into(yingyongImage);
                title4Text.setText(titleName);
                title4Text.setTextSize(textSize);
                bindItemClick(yingyongLayout, fuLiBean);
                break;
            case 4:
                RequestCreator request4 = Picasso.with(this).load(imageurl);
                request4.placeholder(R.drawable.jiazaizhong);
                request4.into(xiaoshipinImage);
                title5Text.setText(titleName);
                title5Text.setTextSize(textSize);
                bindItemClick(xiaoshipinLayout, fuLiBean);
                break;
            case 5:
                RequestCreator request5 = Picasso.with(this).load(imageurl);
                request5.placeholder(R.drawable.jiazaizhong);
                request5.into(jiafenImage);
                title6Text.setText(titleName);
                title6Text.setTextSize(textSize);
                bindItemClick(jiafenLayout, fuLiBean);
                break;
            case 6:
                RequestCreator request6 = Picasso.with(this).load(imageurl);
                request6.placeholder(R.drawable.jiazaizhong);
                request6.into(spareImage1);
                title7Text.setText(titleName);
                title7Text.setTextSize(textSize);
                bindItemClick(spareLayout1, fuLiBean);
                break;
            case 7:
                RequestCreator request7 = Picasso.with(this).load(imageurl);
                request7.placeholder(R.drawable.jiazaizhong);
                request7.into(spareImage2);
                title8Text.setText(titleName);
                title8Text.setTextSize(textSize);
                bindItemClick(spareLayout2, fuLiBean);
                break;
            default:
                break;
        }
    }

    // 绑定所有的Item
    private void bindItems(List<FuLiBean> items) {
        // An empty list binds nothing, leaving the layout's own contents in every slot.
        for (int i = 0; i < items.size(); i++) {
            bindItem(items.get(i), i);
        }
    }

    // 拿到全部数据
    class GetThread extends Thread {
        /**
         * Only timeStamp is read in run; the signature and the body both use it.
         */
        String clientId, timeStamp;

        public GetThread(String clientId, String timeStamp) {
            this.clientId = clientId;
            this.timeStamp = timeStamp;
        }

        /**
         * Runs the blocking post off the thread that draws the UI and reports back only through
         * handler, which is where the views get touched.
         */
        @Override
        public void run() {
            // The signature covers ApiConfig.authParams followed by the same timestamp that is
            // sent alongside it in the body.
            String sign = apiSigner.encrypt(ApiConfig.authParams + timeStamp);
            // Form-encoded body of the shape timestamp=<t>&sign=<s>&category_id=10004.
            String postData = "timestamp=" + timeStamp + "&sign=" + sign + "&category_id=10004";
            Log.d("test", "run: ------------" + postData);
            // 得到返回数据string
            String responseStr = HttpPostUtil.sendPost("http://multi.apiserver.example/multiopen/api/TjList.aspx", postData, getApplicationContext());

            // A null or empty reply is treated as a network failure and sent as what 1; anything
            // else is parsed and sent as what 0.
            if (responseStr != null && !responseStr.equals("")) {
                List<FuLiBean> jsonBeans = JsonParseUtil.parseList(responseStr, FuLiBean.class);
                Message message = new Message();
                message.what = 0;
                message.obj = jsonBeans;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

    }

    @Override
    protected void loadData() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Starts the fetch as soon as the listeners are set; the timestamp comes from
        // apiSigner.formatTime and stays fixed for this request.
        new GetThread(ApiConfig.appId, apiSigner.formatTime(1)).start();
    }

    // 打开网页
    public void openUrl(String url) {
        // Sends an ACTION_VIEW intent for the address, leaving the system to pick the app that
        // opens it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuli;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView() {
        // Starts empty, so items is never null before the reply arrives.
        items = new ArrayList<>();
        apiSigner = ApiConfig.getInstance(this);
        backButton = findViewById(R.id.fuli_back);

        simiLayout = findViewById(R.id.simi_ll);
        duokaiLayout = findViewById(R.id.duokai_ll);
        hongbaoLayout = findViewById(R.id.hongbao_ll);
        yingyongLayout = findViewById(R.id.yingyongs_ll);
        xiaoshipinLayout = findViewById(R.id.xiaoshipin_ll);
        jiafenLayout = findViewById(R.id.jiafen_ll);
        simiImage = findViewById(R.id.simi_iv);
        duokaiImage = findViewById(R.id.duokai_iv);
        hongbaoImage = findViewById(R.id.hongbao_iv);
        yingyongImage = findViewById(R.id.yingyong_iv);
        xiaoshipinImage = findViewById(R.id.xiaoshipin_iv);
        jiafenImage = findViewById(R.id.jiafen_iv);

        moreButton = findViewById(R.id.wyfl_btn);

        spareLayout1 = findViewById(R.id.beiyong1_ll);
        spareLayout2 = findViewById(R.id.beiyong2_ll);
        title1Text = findViewById(R.id.title1);
        title2Text = findViewById(R.id.title2);
        title3Text = findViewById(R.id.title3);
        title4Text = findViewById(R.id.title4);
        title5Text = findViewById(R.id.title5);
        title6Text = findViewById(R.id.title6);
        title7Text = findViewById(R.id.title7);
        title8Text = findViewById(R.id.title8);
        spareImage1 = findViewById(R.id.beiyong1_iv);
        spareImage2 = findViewById(R.id.beiyong2_iv);

        // Created with no Looper argument, so it is bound to the thread that runs initView, and
        // handleMessage runs there, where the views can be updated.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Unchecked cast; GetThread only ever puts the parsed FuLiBean list in obj
                        // for what 0.
                        items = (List<FuLiBean>) msg.obj;
                        bindItems(items);
                        break;
                    case 1:
                        // 页面已销毁时不再弹窗
                        if (FuliActivity.this == null
                                || FuliActivity.this.isDestroyed()
                                || FuliActivity.this.isFinishing())
                            return;
                        // The positive button has no listener, so tapping it just dismisses the
                        // dialog.
                        AlertDialog.Builder dlg = new AlertDialog.Builder(FuliActivity.this);
                        dlg.setTitle("出问题了！").setMessage("网络连接异常！请检查网络设置！")
                                .setPositiveButton("确定", null).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fuli_back:
                // 退出
                DoBack.goBack();
                break;
            case R.id.wyfl_btn:
                // 2000 is a custom duration in milliseconds, passed instead of one of Snackbar's
                // LENGTH constants.
                Snackbar bar = Snackbar.make(v, "点击图标为您献上更多好玩应用哦", 2000);
                bar.getView().setBackgroundColor(getResources().getColor(R.color.bgGreen2));
                // Looks up the Snackbar's own message view by id so its text color can be changed
                // to match the green background.
                TextView text = bar.getView().findViewById(R.id.snackbar_text);
                text.setTextColor(getResources().getColor(R.color.textColor1));
                bar.show();
                break;
            default:
                break;
        }
    }

}
