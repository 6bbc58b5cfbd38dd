/*
 * Binds each ServiceItemBean into a feed_list_item row: time, type, title and content text, then a
 * state label mapped from the numeric status and a type-label background mapped from the type
 * text.
 */
package com.example.jituo.xkzt.feed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;

import java.util.List;

public class FeedListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    public FeedListAdapter(List<ServiceItemBean> data) {
        super(R.layout.feed_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.tv_time, item.getAddtime());
        helper.setText(R.id.tv_feed_type, item.getType());
        helper.setText(R.id.tv_title, item.getTitle());
        String describe = item.getDescribe();
        // tv_content shows the description when it is non-empty and falls back to the title.
        helper.setText(R.id.tv_content,CommonUtils.isNotEmpty(describe)? describe:item.getTitle());
        // Statuses 0 and 1 both read as waiting for reply; any status other than 0, 1, 2 or 99
        // leaves tv_state as the row last had it.
        switch (item.getStatus()) {
            case 0:
            case 1:
                helper.setText(R.id.tv_state, "待回复");

                break;
            case 2:
                helper.setText(R.id.tv_state, "已回复");

                break;
            case 99:
                helper.setText(R.id.tv_state, "已解决");

                break;

        }

        int res;

        switch (item.getType()) {
            case "程序BUG":
                res = R.drawable.feed_item_hon;
                break;
            // Both suggestion types share the same drawable, as in the detail screen.
            case "内容建议":
                res = R.drawable.feed_item_lan;
                break;
            case "网络问题":
                res = R.drawable.feed_item_cheng;
                break;
            case "功能建议":
                res = R.drawable.feed_item_lan;
                break;
            case "其他":
                res = R.drawable.feed_item_lv;
                break;

            // An unlisted type returns before setBackgroundRes, so tv_feed_type keeps its previous
            // background even though its text was already set above.
            default:
                return;


        }
        helper.setBackgroundRes(R.id.tv_feed_type, res);


    }
}
