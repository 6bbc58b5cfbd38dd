/*
 * Binds ImageBean items to image cells in a BaseQuickAdapter list, hides each cell's delete icon
 * and loads the picture with Glide, center-cropped. A path containing oss is loaded as given. Any
 * other path is treated as relative and prefixed with the stored common_url base.
 */
package com.example.jituo.xkzt.feed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;

import java.util.List;

//图片列表适配器
public class ImageChooseAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder>{

    public ImageChooseAdapter(List<ImageBean> data, Context mContext) {
        super(R.layout.su_item_image_choose_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        helper.setVisible(R.id.iv_del, false);

        ImageView iv = helper.getView(R.id.iv);
        String imgPath = item.getPath();
        //支持两种类型的图片地址
        //1 oss存储的完整地址
        //2 服务器中的相对地址，需要拼接基础地址
        if (CommonUtils.isNotEmpty(imgPath)) {

            if (!imgPath.contains("oss")) {//服务器存储的相对地址
                // replace strips every app/ segment, so a stored base ending in /app/ becomes its
                // parent address before the relative path is appended. The default applies only
                // when common_url was never saved.
                String baseUrl = PrefsManager.getInstance().getString("common_url", "http://app.example/app/").replace("app/", "");
                imgPath = baseUrl + imgPath;
            }
            DrawableTypeRequest request = Glide.with(mContext).load(imgPath);
            request.centerCrop();
            request.into(iv);
        }
    }
}
