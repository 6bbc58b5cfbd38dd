/*
 * Binds FontBean items into font list rows for a BaseQuickAdapter. Each row shows a preview image,
 * the font name, a tip for non-free fonts, and an ad container on every third row when the ad
 * switch is on. The preview is loaded by Glide from a URL or set from a local resource. The
 * highlighted row is held in selectedPosition, and setSelectedPosition rebinds all rows so the
 * name colour follows it.
 */
package com.example.jituo.xkzt.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.bean.FontBean;
import com.example.jituo.xkzt.util.GlideRoundTransform;
import com.fensazo.feedbacklib.ConstantsBean;
import com.fensazo.feedbacklib.utils.NewUtils;

import java.util.List;

public class FontListAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> {
    /**
     * Adapter position whose name is drawn in main_color; it starts at 0, so the first row is
     * highlighted until it is changed.
     */
    private int selectedPosition;
    private Activity activity;
    private boolean showAd = false;



    public FontListAdapter(Activity act, int layoutResId, List<FontBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
        try {
            // Decided once per adapter: the switch is checked only when mVip.isIsout() is true,
            // and any exception leaves showAd false.
            showAd = ConstantsBean.mVip.isIsout() ? NewUtils.isOpenBySwt("S0620001") : false;
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FontBean item) {
        int pos = helper.getAdapterPosition();

        FrameLayout container = helper.getView(R.id.m_flContainer);
        // Every third row gets the container: positions 2, 5 and 8 pass because, for example,
        // (2+1)%3 == 0.
        if (showAd && (pos + 1) % 3 == 0) {
            container.setVisibility(View.VISIBLE);
            int width = activity.getResources().getDisplayMetrics().widthPixels;

        } else {
            container.setVisibility(View.GONE);
        }

        if (item != null) {
            ImageView iv = helper.itemView.findViewById(R.id.iv);
            if (item.isNeedDown()) {
                /*网络图片*/
                DrawableTypeRequest<Uri> requestBuilder = Glide.with(mContext)
                        .load(Uri.parse(item.getFontImage()));
                requestBuilder.transform(new GlideRoundTransform(mContext, 20));
                requestBuilder.centerCrop();
                requestBuilder.into(iv);
            } else {
                /*本地图片*/
                iv.setImageResource(item.getFontIcon());
            }

            helper.setText(R.id.fontName, item.getFontName());

            // Compares against the live adapter position, so after the full rebind in
            // setSelectedPosition only the chosen row keeps the highlight colour.
            helper.setTextColor(R.id.fontName, getSelectedPosition() == helper.getAdapterPosition()
                    ? mContext.getResources().getColor(R.color.main_color) : mContext.getResources().getColor(R.color.white));
            helper.setVisible(R.id.free_tips, !item.isFree());
        }

    }


}
