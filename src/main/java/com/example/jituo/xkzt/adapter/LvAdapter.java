/*
 * Abstract BaseAdapter base that holds only a view holder for font rows: preview, check icon, name
 * and free tip.
 */
package com.example.jituo.xkzt.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class LvAdapter extends BaseAdapter {



       class ViewHolder{
        ImageView zitiIv;
        ImageView chooseIv;
        TextView fontName;
        TextView freeTips;

    }
}
