/*
 * Binds each Gds purchase option into a list row: name, remark and the zfb_price label always, a
 * hot tag only for names containing "永久", and the wx_price label only when it applies. The pay
 * area and both price labels are registered as child click targets, so the hosting list's
 * child-click listener receives taps on them.
 */
package com.example.jituo.xkzt;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;

import java.util.List;

public class VipProductAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {


    public VipProductAdapter(int layoutResId, List<Gds> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Gds item) {
        holder.setText(R.id.vipName, item.getName());
        holder.setText(R.id.vipContext, item.getRemark());
        holder.setText(R.id.zfb_price, "支付宝支付：" + item.getPrice());
        if (item.getName().contains("永久")) {
            holder.setVisible(R.id.tv_hot, true);
        } else {
            holder.setVisible(R.id.tv_hot, false);
        }

        TextView wx_price = holder.getView(R.id.wx_price);
        // wx_price shows only when SdkSession has a non-empty WeChat app id and the item's payway
        // contains "1". With an app id set, payway "1,2" shows it and "2" hides it. Because
        // contains matches any substring, "12" also shows it.
        if (!StringUtils.isNotEmpty(SdkSession.getInstance().getWechatAppId()) || !item.getPayway().contains("1")) {
            wx_price.setVisibility(View.GONE);
        }else{
            wx_price.setVisibility(View.VISIBLE);
            wx_price.setText("微信支付："+item.getXwprice());
        }
        holder.addOnClickListener(R.id.ll_pay);
        holder.addOnClickListener(R.id.zfb_price);
        holder.addOnClickListener(R.id.wx_price);
    }
}
