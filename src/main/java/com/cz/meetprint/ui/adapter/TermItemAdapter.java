/*
 * Binds ActivityTermBean rows with title and a selected or unselected icon; the click only reports
 * the position, and the listener, such as the one in ActivityListAdapter, changes the selection
 * and refreshes the list.
 */
package com.cz.meetprint.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.net.ActivityTermBean;

public class TermItemAdapter extends BaseQuickAdapter<ActivityTermBean,BaseViewHolder> {

    private IOnItemClick mListener;

    public TermItemAdapter() {
        super(R.layout.item_activity_items);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityTermBean itemData) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the current layout; mListener
                // must be set before clicks.
                mListener.onClickListener(holder.getLayoutPosition());
            }
        });
        holder.setText(R.id.content_tv,itemData.getTitle());
        holder.setBackgroundRes(R.id.choose_iv,itemData.isSelect()? R.mipmap.selected_icon:R.mipmap.unselected_icon);
    }

    public void setIOnItemClick(IOnItemClick listener){
        this.mListener = listener;
    }
    public interface IOnItemClick{
        void onClickListener(int position);
    }
}
