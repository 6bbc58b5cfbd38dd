/*
 * Shows a feedback conversation as a two-sided chat list. Each reply's item type picks its layout
 * and name label: type 2 uses the left layout with the staff name, and type 1 uses the right
 * layout with "我". A reply that has images gets a nested three-column grid backed by
 * ImageSeeAdapter. Tapping an image there opens ImagesVIewActivity with the tapped index and the
 * reply's full image list as JSON.
 */
package com.fensazo.feedbacklib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ReplyBean;
import com.fensazo.feedbacklib.ImagesVIewActivity;
import com.fensazo.feedbacklib.R;

import java.util.List;

public class ReplyBeanAdapter extends BaseMultiItemQuickAdapter<ReplyBean, BaseViewHolder> {
    Context mcontext;

    public ReplyBeanAdapter(List<ReplyBean> data, Context mcontext) {
        super(data);
        this.mcontext = mcontext;
        // These type numbers must match the cases in convert, which use them to choose the name
        // text.
        addItemType(2, R.layout.su_item_reply_left_layout);
        addItemType(1, R.layout.su_item_reply_right_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, ReplyBean item) {
        // For any type other than 1 or 2, no name is set.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_name, "我");

                break;
            case 2:
                helper.setText(R.id.tv_name, item.getStaff());

                break;
        }

        helper.setText(R.id.tv_context, item.getDescribe());

        // A null or empty image list takes the else branch and hides the grid.
        if (item.getImg() != null && item.getImg().size() > 0) {

            // setGone(id, true) shows the view, and setGone(id, false) in the else branch removes
            // it from layout.
            helper.setGone(R.id.rc_img, true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            RecyclerView rc_img = helper.getView(R.id.rc_img);




            rc_img.setLayoutManager(gridLayoutManager);
            // A fresh grid adapter is built on every bind, so a recycled cell shows only the
            // current reply's images.
            ImageSeeAdapter imageAdapter = new ImageSeeAdapter(item.getImg(),mcontext);

            rc_img.setAdapter(imageAdapter);

            //设置点击事件
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, ImagesVIewActivity.class);
                    intent.putExtra("pos", position);
                    // For example, tapping the second of three images sends pos 1 along with a
                    // JSON array of all three beans.
                    intent.putExtra("datas", new Gson().toJson(adapter.getData()));
                    mContext.startActivity(intent);

                }
            });

        } else {
            helper.setGone(R.id.rc_img, false);

        }

    }
}
