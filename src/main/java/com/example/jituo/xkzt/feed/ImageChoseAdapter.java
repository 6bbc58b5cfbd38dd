/*
 * Keeps the chosen picture paths in its own list, capped at max, and shows one extra add slot
 * after them while there is room. Taps go to the listener either as the number of pictures still
 * free or as the tapped position. The caller then adds through AddDatas or swaps through
 * repeleceData; deletion is done here.
 */
package com.example.jituo.xkzt.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.fy.qwdx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for a feedback or reply, by file path, up to max of them. While there is
 * room the last slot adds pictures; a tap on a picture lets the caller replace it, and its delete
 * mark removes it.
 */
public class ImageChoseAdapter extends RecyclerView.Adapter<ImageChoseAdapter.Holder> {

    public interface OnItemClickListener {
        /** The add slot was tapped; count is how many pictures may still be added. */
        void OnAddItemClick(int count);

        /** The picture at pos was tapped. */
        void OnItemClick(int pos);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iv;
        final View del;

        Holder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            del = itemView.findViewById(R.id.iv_del);
        }
    }

    private final Context context;
    private final int max;
    /**
     * The live list: getDatas returns it as it is, so changes made through that reference skip the
     * notify calls.
     */
    private final List<String> datas = new ArrayList<>();
    private final OnItemClickListener listener;

    public ImageChoseAdapter(Context context, int max, List<String> datas, OnItemClickListener listener) {
        this.context = context;
        this.max = max;
        this.listener = listener;
        if (datas != null) {
            AddDatas(datas);
        }
    }

    public List<String> getDatas() {
        return datas;
    }

    /** Adds the readable (non-null) paths, as many as there is room for. */
    public void AddDatas(List<String> paths) {
        // Paths beyond the cap are dropped silently: with max 3, two stored and three given, only
        // the first non-null one is added.
        for (String path : paths) {
            if (path != null && datas.size() < max) {
                datas.add(path);
            }
        }
        notifyDataSetChanged();
    }

    /** Puts path in place of the picture at pos. */
    public void repeleceData(String path, int pos) {
        if (path != null && pos >= 0 && pos < datas.size()) {
            datas.set(pos, path);
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemCount() {
        // With max 3, two pictures give three rows, the last one being the add slot; three
        // pictures give three rows and no slot.
        return datas.size() < max ? datas.size() + 1 : datas.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.su_item_image_choose_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position == datas.size()) {
            holder.del.setVisibility(View.GONE);
            // A recycled holder may still have a Glide load pending from a picture; clearing it
            // keeps that image from landing on the add slot.
            Glide.clear(holder.iv);
            holder.iv.setScaleType(ImageView.ScaleType.CENTER);
            holder.iv.setImageResource(android.R.drawable.ic_input_add);
            holder.iv.setOnClickListener(v -> listener.OnAddItemClick(max - datas.size()));
            return;
        }
        holder.del.setVisibility(View.VISIBLE);
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(new File(datas.get(position))).centerCrop().into(holder.iv);
        // The position is read at tap time, because the one bound here goes stale once a delete
        // shifts the rows.
        holder.iv.setOnClickListener(v -> listener.OnItemClick(holder.getAdapterPosition()));
        holder.del.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // getAdapterPosition can be -1 before the layout catches up, and such a tap is
            // ignored.
            if (pos >= 0 && pos < datas.size()) {
                datas.remove(pos);
                // Everything is refreshed because the add slot moves and may reappear: with max 3,
                // deleting from three pictures still leaves three rows, the last now the add slot.
                notifyDataSetChanged();
            }
        });
    }
}
