/*
 * Inherits every field of the list record, so Gson fills those from the same answer along with the
 * pictures and replies.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/** A feedback with its pictures and replies: the fields of ServiceItemBean plus "img" and "reply". */
public class ServiceDetailBean extends ServiceItemBean {
    private List<ImageBean> img;
    private List<ReplyBean> reply;

    public List<ImageBean> getImg() {
        return img;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }
}
