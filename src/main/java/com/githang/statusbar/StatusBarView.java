/*
 * A plain view given the system status bar height, so that when placed at the top it covers
 * exactly the area of the bar.
 */
package com.githang.statusbar;

import android.content.Context;
import android.view.View;

/**
 * A view as tall as the status bar, drawn behind a translucent status bar to give it its colour.
 */
public class StatusBarView extends View {
    private final int statusBarHeight;

    public StatusBarView(Context context) {
        super(context);
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to zero height when the platform resource is missing, which leaves the view
        // invisible.
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight);
    }
}
