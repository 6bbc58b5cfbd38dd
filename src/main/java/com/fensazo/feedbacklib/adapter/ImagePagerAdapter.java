/*
 * Pages through a list of feedback pictures, creating one ImageView per page and loading it with
 * Glide. The pager asks getCount how many pages there are, and instantiateItem builds and adds the
 * view for a position. destroyItem removes that view again, and the view itself is the key object
 * that isViewFromObject compares. The listener may be set at any time, because each click reads
 * the field when it happens.
 */
package com.fensazo.feedbacklib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.util.PrefsManager;
import com.gtdev5.geetolsdk.mylibrary.util.StringUtils;

import java.util.List;

/**
 * One full-size picture a page. Paths are resolved as in ImageSeeAdapter: one containing "oss" is
 * used as given, any other is relative to the server. A tap on a picture calls the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface OnImageClickListener {
        void onImageClick();
    }

    private final Context context;
    private final List<ImageBean> datas;
    private OnImageClickListener listener;

    public ImagePagerAdapter(Context context, List<ImageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list counts as zero pages.
     */
    public int getSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getCount() {
        return getSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = datas.get(position).getPath();
        // An empty path leaves the page blank but still clickable.
        if (StringUtils.isNotEmpty(path)) {
            if (!path.contains("oss")) {
                // Removing "app/" from the base turns a base ending in app/ into its root, and the
                // relative path is then appended to that root. Every "app/" in the base is
                // removed, not only the last one.
                path = PrefsManager.getInstance().getString("common_url", "http://app.feedback.example/app/").replace("app/", "") + path;
            }
            Glide.with(context).load(path).into(imageView);
        }
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick();
            }
        });
        // Filling the container lets FIT_CENTER scale the picture to the whole page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
