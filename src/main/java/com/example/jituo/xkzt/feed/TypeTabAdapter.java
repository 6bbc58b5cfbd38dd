/*
 * Renders a row of category tabs with one selected tab, tracked by selectedPosition. convert gives
 * that position white text and a selected background, and every other position grey text and an
 * unselected background. It swaps in left or right edge variants for the first and last tabs.
 * setCurrentPosition moves the selection and rebinds only the two affected rows.
 */
package com.example.jituo.xkzt.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.fy.qwdx.R;

import java.util.List;

//分类列表适配器
public class TypeTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private int selectedPosition = 0;

    public TypeTabAdapter(List<String> data, Context context) {
        super(R.layout.su_item_typelayout, data);
        this.context = context;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_type, item);
        TextView tv = helper.getView(R.id.tv_type);
        if (helper.getAdapterPosition() == selectedPosition) {//选中之后的背景

            tv.setTextColor(context.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_select);

            // The edge checks run after the plain background is set, so they override it. With a
            // single tab both checks match, and the right-edge drawable wins because it is applied
            // last.
            if (helper.getAdapterPosition() == 0) {
                helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_selec_left);

            }
            if (helper.getAdapterPosition() == getData().size() - 1) {
                helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_selec_rigth);
            }

        } else {//正常时候的背景
            helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_unselect);
            tv.setTextColor(context.getResources().getColor(R.color.hui));
            if (helper.getAdapterPosition() == 0) {
                helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_unselect_left);

            }
            if (helper.getAdapterPosition() == getData().size() - 1) {

                helper.setBackgroundRes(R.id.tv_type, R.drawable.feed_type_unselect_right);
            }

        }
    }

    /**
     * 设置当前选中位置
     */
    public void setCurrentPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are notified so the previous tab loses its highlight.
        // Selecting the current tab again simply rebinds it twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * 获取当前类型
     */
    public String getCurentType() {
        // Falls back to 其他 when the data is null or selectedPosition is past its end; an empty
        // list gives 其他.
        String curentType = "其他";
        if (mData != null && mData.size() > selectedPosition) {
            curentType = mData.get(selectedPosition);
        }
        return curentType;
    }
}
