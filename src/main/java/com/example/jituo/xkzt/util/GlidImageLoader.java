/*
 * Adapts the banner library's ImageLoader to Picasso. Each path is cast to String and loaded into
 * the view, so a path that is not a String throws ClassCastException.
 */
package com.example.jituo.xkzt.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Describe :通过picasso加载图片
 */
public class GlidImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = (String) path;
        Picasso.with(context).load(url).into(imageView);
    }
}
