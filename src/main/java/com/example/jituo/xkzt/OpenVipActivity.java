/*
 * Shows the VIP purchase screen: a list of products from the SDK session, each with pay buttons,
 * above a line stating when the membership ends. onCreate first stores the session's update bean
 * in ConstantsBean, registers with EventBus and reads the isOldVip extra, and only then builds the
 * views, because the pay handlers and the expiry text both read that shared state. Tapping a pay
 * button starts an Alipay or WeChat payment through GetData. A payment result then arrives as a
 * MessageZF event on the main thread and re-renders the expiry line.
 */
package com.example.jituo.xkzt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;
import com.tallaria.adlib.DateUtils;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.feedbacklib.ConstantsBean;
import com.fensazo.feedbacklib.GetData;
import com.fensazo.feedbacklib.bean.MessageZF;
import com.fensazo.feedbacklib.utils.NewUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenVipActivity extends AppCompatActivity {

    private TextView vipTypeView;
    private TextView vipTimeView;
    private ImageView backIconView;
    private RecyclerView priceListView;
    /**
     * Set once from the launching intent, defaulting to false; when true, the expiry line reads as
     * permanent whatever time mVip holds.
     */
    private boolean isOldVip;

    /**
     * 更新VIP时间
     */
    private void updateVipTime() {
        // Default text, kept when there is no VIP record or when its time is an empty string.
        CharSequence charSequenceMessage = "未开通VIP";

        if (ConstantsBean.mVip != null && !ConstantsBean.mVip.getTime().equals("")) {
            // The literal 永久 time, or an isOldVip launch, skips date parsing entirely.
            if (ConstantsBean.mVip.getTime().equals("永久") || isOldVip) {
                charSequenceMessage = "永久VIP";
            } else {
                // Reparses the stored yyyy-MM-dd time and rewrites it with spaced Chinese unit
                // characters, so the digits sit at fixed offsets: the year at 0–3, the month at
                // 7–8 and the day at 12–13, each group followed by a space, a unit character and a
                // space.
                String dateStr = DateUtils.format(DateUtils.parse(ConstantsBean.mVip.getTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.getDefault()));
                SpannableStringBuilder builder = new SpannableStringBuilder(dateStr);
                int mainColor = getResources().getColor(R.color.main_color);
                // The three spans colour only those digit groups in the main colour; they depend
                // on the fixed-width output above, and a different format pattern would shift the
                // offsets.
                builder.setSpan(new ForegroundColorSpan(mainColor), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mainColor), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mainColor), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                charSequenceMessage = builder;
            }
        }

        vipTimeView.setText(charSequenceMessage);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        List<Gds> gdList = SdkSession.getInstance().getGdsList();

        vipTypeView = findViewById(R.id.vipType);
        vipTimeView = findViewById(R.id.vipTime);
        backIconView = findViewById(R.id.backIcon);
        priceListView = findViewById(R.id.vipPriceRV);
        backIconView.setOnClickListener(view -> finish());
        priceListView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<Gds, BaseViewHolder> adapter = new VipProductAdapter(R.layout.vip_item, gdList);
        priceListView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every pay tap first goes through NewUtils.isRecharge, which is given the login
                // activity class; when it returns false, nothing further happens.
                if (!NewUtils.isRecharge("YOUR_APP_ID", OpenVipActivity.this, CodeLoginActivity.class)) {
                    return;
                }
                // The tapped child decides the channel: zfb_price or ll_pay start Alipay, wx_price
                // starts WeChat, and any other child id does nothing. The goods id is read from
                // ConstantsBean.mUpdateBean at the tapped row's position, so that list is expected
                // to share the adapter list's order.
                if (view.getId() == R.id.zfb_price || view.getId() == R.id.ll_pay) {
                    //支付宝支付

                    GetData.getInstance(OpenVipActivity.this).ToPay(ConstantsBean.mUpdateBean.getGds().get(position).getGid(), OpenVipActivity.this);
                } else if (view.getId() == R.id.wx_price) {


                    // WeChat payment is refused with a toast when the client is missing or
                    // unsupported.
                    if (!NewUtils.isWXAppInstalledAndSupported(OpenVipActivity.this)){
                        Toast.makeText(OpenVipActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //微信支付
                    GetData.getInstance(OpenVipActivity.this).WX_ZF(ConstantsBean.mUpdateBean.getGds().get(position).getGid(), OpenVipActivity.this);

                }
            }
        });
        vipTypeView.setText("会员到期时间");
        updateVipTime();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_open_vip);
        // Must run before initView, because the pay click handlers read this bean on every tap.
        ConstantsBean.mUpdateBean = SdkSession.getInstance().getUpdateBean();
        // Registered here and unregistered in onDestroy, so onGetMessage only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        isOldVip = getIntent().getBooleanExtra("isOldVip",false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageZF msgZF) {
        if (msgZF != null) {
            // The code treats result 111 as success and refreshes the expiry line; any other
            // result only logs.
            if (msgZF.getResult() == 111) {
                Log.i("测试一下", "微信支付成功");
                updateVipTime();
            } else {
                Log.i("测试一下", "微信支付失败");
            }
        }
    }

}
