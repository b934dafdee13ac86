/*
 * Binds ActivityBean rows with image, title and an arrow, and embeds a nested TermItemAdapter list
 * of the activity's terms that is visible only while the activity is selected. A row click hands
 * its position to the listener; a term click selects that term alone, or deselects it, and reports
 * the chosen term or onNoSelected. The listener must be set before any click.
 */
package com.cz.meetprint.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.net.ActivityBean;
import com.cz.meetprint.bean.net.ActivityTermBean;

import java.util.List;

public class ActivityListAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

    private IOnItemClick mListener;

    public ActivityListAdapter() {
        super(R.layout.item_select_activity);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityBean itemData) {
        Glide.with(mContext).load(itemData.getImg()).into((ImageView) holder.getView(R.id.img_iv));
        holder.setText(R.id.title_tv,itemData.getTitle());
        // Arrow up while the activity is expanded (isSelect), arrow right otherwise.
        holder.setBackgroundRes(R.id.select_iv,itemData.isSelect()?R.mipmap.arrow_up_icon:R.mipmap.arrow_right_icon);
        holder.itemView.setOnClickListener(v -> {
            mListener.onClickListener(holder.getLayoutPosition());
        });
        holder.setVisible(R.id.items_rv,itemData.isSelect());
        RecyclerView recyclerView = holder.getView(R.id.items_rv);
        // A new one-column layout manager and nested adapter are built on every bind, so terms
        // stack vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        TermItemAdapter termItemAdapter = new TermItemAdapter();
        recyclerView.setAdapter(termItemAdapter);
        termItemAdapter.setNewData(itemData.getTermList());
        termItemAdapter.setIOnItemClick(position -> {
            List<ActivityTermBean> list = termItemAdapter.getData();
            ActivityTermBean bean = list.get(position);
            // Exclusive choice among the terms: with terms A, B, C and B selected, clicking C
            // leaves only C selected; clicking C again leaves none. The beans themselves change,
            // so the state survives rebinding.
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).setSelect(!list.get(i).isSelect());
                } else {
                    list.get(i).setSelect(false);
                }
            }
            // Read after the loop, so it reports the state just set.
            if(bean.isSelect()){
                mListener.onItemJumpListener(bean);
            }else {
                mListener.onNoSelected();
            }
            termItemAdapter.notifyDataSetChanged();
        });
    }

    public void setIOnItemClick(IOnItemClick listener){
        this.mListener = listener;
    }
    public interface IOnItemClick{
        void onClickListener(int position);
        void onItemJumpListener(ActivityTermBean bean);
        void onNoSelected();
    }
}
