/*
 * A reply record whose type doubles as the adapter item type through MultiItemEntity, so user and
 * staff replies can use different layouts. Its fields are read-only and filled by Gson.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A reply of a feedback: {"type": 1 from the user or 2 from the staff, "staff": staff name,
 * "describe": "...", "addtime": "...", "img": [ImageBean, ...]}.
 */
public class ReplyBean implements MultiItemEntity {
    private int type;
    private String staff;
    private String describe;
    private List<ImageBean> img;

    @Override
    public int getItemType() {
        return type;
    }

    public String getStaff() {
        return staff;
    }

    public String getDescribe() {
        return describe;
    }

    public List<ImageBean> getImg() {
        return img;
    }
}
