/*
 * Lists feedback categories as a single-choice list with one item highlighted. currentPosition
 * holds the selection. convert draws the cell at that position blue and every other cell grey.
 * setCurrentPosition moves the highlight by refreshing only the old and new cells, and
 * getCurentType reads back the selected text.
 */
package com.fensazo.feedbacklib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensazo.feedbacklib.R;

import java.util.List;

public class TypeChoseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mcontext;
    /**
     * Starts at 0, so the first category is selected before the user picks one.
     */
    private int currentPosition=0;

    public TypeChoseAdapter(List<String> data, Context mcontext) {
        super(R.layout.su_item_typelayout, data);
        this.mcontext=mcontext;


    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_type,item);

        // The cell's adapter position is compared directly with currentPosition.
        if (helper.getAdapterPosition()==currentPosition){
            helper.setBackgroundRes(R.id.tv_type, R.drawable.bg_dialog_bt_lan);
            helper.setTextColor(R.id.tv_type, mcontext.getResources().getColor(R.color.colorfeedback_lanzi));

        }else {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.bg_dialog_bt_hui);
            helper.setTextColor(R.id.tv_type, mcontext.getResources().getColor(R.color.colorfeedback_huizi));
        }


    }

    public String getCurentType(){
       // If the list is null or the index is past its end, "其他" is returned instead. For example,
       // with three items and currentPosition 5.
       if (mData != null && mData.size() > currentPosition) {
           return mData.get(currentPosition);
       }
       return "其他";
    }


    public void setCurrentPosition(int currentPosition) {
        int oldPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        // Both cells are redrawn, so the old one loses the highlight and the new one gains it.
        // Passing the current position refreshes that single cell twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.currentPosition);
    }
}
