/*
 * Fills one row of the user's feedback list with time, type, title and description. It also shows
 * a status label mapped from the item's numeric status.
 */
package com.fensazo.feedbacklib.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.fensazo.feedbacklib.R;

import java.util.List;

//用户反馈list样式
public class SuggestListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {

    public SuggestListAdapter(List<ServiceItemBean> data) {
        super(R.layout.su_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.tv_time, item.getAddtime());
        // Statuses 0 and 1 both mean awaiting reply, 2 means replied and 99 means resolved. Any
        // other value keeps this default awaiting-reply label.
        String state = "待回复";
        switch (item.getStatus()) {
            case 0:
                state = "待回复";
                break;
            case 1:
                state = "待回复";

                break;
            case 2:
                state = "已回复";

                break;
            case 99:
                state = "已解决";

                break;
        }

        helper.setText(R.id.tv_state, state);
        // The type is shown after a "类型：" prefix, so type "Bug" displays as "类型：Bug".
        helper.setText(R.id.tv_type, "类型：" + item.getType());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getDescribe());
    }
}
