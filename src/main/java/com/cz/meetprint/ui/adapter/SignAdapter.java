/*
 * Binds CommonItemBean rows as icon and title; a row click passes its current position to the
 * listener, which must be set first.
 */
package com.cz.meetprint.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.ui.CommonItemBean;

public class SignAdapter extends BaseQuickAdapter<CommonItemBean,BaseViewHolder> {

    private IOnItemClick mListener;

    public SignAdapter() {
        super(R.layout.item_inner_iv_text);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonItemBean itemData) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickListener(holder.getLayoutPosition());
            }
        });
        holder.setBackgroundRes(R.id.pic_iv,itemData.getIcon());
        holder.setText(R.id.content_tv,itemData.getTitle());
        // The print status hint can appear only on the row at layout position 2, and only while
        // its item is not connected; moving items changes which row this applies to.
        holder.setVisible(R.id.print_status_tv,!itemData.isConnected()&&holder.getLayoutPosition()==2);
    }

    public void setIOnItemClick(IOnItemClick listener){
        this.mListener = listener;
    }
    public interface IOnItemClick{
        void onClickListener(int position);
    }
}
