/*
 * Binds feedback image entries into grid cells and loads each image through Glide. The cell's
 * delete control is hidden, so the images can only be viewed. Paths that contain "oss" load as
 * they are, and any other path gets a base URL from preferences put in front of it.
 */
package com.fensazo.feedbacklib.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;
import com.fensazo.feedbacklib.R;

import java.util.List;

public class ImageSeeAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    Context mcontext;

    public ImageSeeAdapter(List<ImageBean> data, Context mcontext) {
        super(R.layout.su_item_image_choose_layout, data);
        this.mcontext = mcontext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        // The item layout includes a delete button, which this adapter always hides.
        helper.setVisible(R.id.iv_del, false);

        ImageView iv = helper.getView(R.id.iv);

        String path = item.getPath();
        // An item with an empty path starts no load for its cell.
        if (StringUtils.isNotEmpty(path)) {
            //不是 oss 地址时拼接服务器地址

            if (!path.contains("oss")) {

                // Every "app/" in the stored base URL is removed before the path is appended. For
                // example, a base ending in "/app/" with path "img/a.png" becomes the base's root
                // followed by "img/a.png".
                path = PrefsManager.getInstance().getString("common_url", "http://app.feedback.example/app/").replace("app/", "") + path;
            }

            DrawableTypeRequest glideRequest = Glide.with(mContext)
                    .load(path);
            // centerCrop fills the view with the image and crops whatever overflows.
            glideRequest.centerCrop();
            glideRequest.into(iv);
        }


    }
}
