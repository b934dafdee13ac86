/*
 * Binds TicketItemBean rows as tickets showing state, title, holder name, a payment hint, start
 * time, seat, a sign-in button and an avatar. The print button and the cover area both lead to
 * onPrint, and sign-in leads to onSignIn unless the ticket is already signed in. The title falls
 * back to PrintHolder's activity term when setTitle has given none.
 */
package com.cz.meetprint.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.net.TicketItemBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.DateUtil;

public class TicketListAdapter extends BaseQuickAdapter<TicketItemBean,BaseViewHolder> {
    private IOnPrintListener mListener;
    private String titleName;

    public TicketListAdapter() {
        super(R.layout.item_ticket_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketItemBean itemData) {
        holder.getView(R.id.print_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTicket(holder.getLayoutPosition(),itemData);
            }
        });
        holder.getView(R.id.cover_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTicket(holder.getLayoutPosition(),itemData);
            }
        });
        // State 1 gets the blue style and the un_use_ticket label; any other state gets gray and
        // the used_ticket label.
        holder.setBackgroundRes(R.id.type_btn,itemData.getState()==1?R.drawable.solid_left_top_bootom_blue:R.drawable.solid_left_top_bootom_gray);
        holder.setText(R.id.type_btn,itemData.getState()==1?mContext.getString(R.string.un_use_ticket):mContext.getString(R.string.used_ticket));
        // An empty or null titleName falls back to the title of PrintHolder's activity term.
        holder.setText(R.id.title_tv, TextUtils.isEmpty(titleName)? PrintHolder.getInstance().getActivityTerm().getTitle():titleName);
        holder.setText(R.id.user_name_tv,itemData.getName());
        // The add_rest_money hint hides only for payState 3 and shows for every other value.
        holder.setVisible(R.id.add_rest_money_tv,itemData.getPayState()!=3);
        // The time comes from PrintHolder's term, which must be set before binding; the seat is
        // the ticket's own.
        String dateTime = DateUtil.long2str(PrintHolder.getInstance().getPrintBean().term.getStartAt(), "yyyy-MM-dd HH:mm");
        holder.setText(R.id.date_tv,"时间："+dateTime);
        holder.setText(R.id.location_tv,"坐席："+itemData.getSeat().getTitle());
        holder.setBackgroundRes(R.id.sign_in_btn,itemData.getState()==1?R.drawable.solid_blue_normal:R.drawable.shape_gray_normal);
        holder.getView(R.id.sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 only shows a toast; every other state, including 1, goes to onSignIn.
                if(itemData.getState() == 2){
                    CommonToast.showToast("已签到,请勿重复签到");
                }else {
                    mListener.onSignIn(holder.getLayoutPosition());
                }
            }
        });
        // With no avatar, the ImageView is cleared of a recycled row's avatar and its pending load.
        if(!TextUtils.isEmpty(itemData.getAvatar())){
            Glide.with(mContext).load(itemData.getAvatar()).into((ImageView) holder.getView(R.id.avater_iv));
        }else {
            Glide.with(mContext).clear((ImageView) holder.getView(R.id.avater_iv));
        }
    }

    /**
     * Both print entry points go through here, so the listener receives the position alone.
     */
    private void printTicket(int position, TicketItemBean itemData){
        mListener.onPrint(position);
    }

    public void setIOnPrintListener(IOnPrintListener listener){
        this.mListener = listener;
    }

    /**
     * Takes effect on rows bound afterwards; rows already on screen keep the old title until
     * rebound.
     */
    public void setTitle(String titleName) {
        this.titleName = titleName;
    }

    public interface IOnPrintListener{
        void onPrint(int position);
        void onSignIn(int position);
    }

}
