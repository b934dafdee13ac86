/*
 * Blank spacer row whose height in pixels comes from the constructor; the bind step writes that
 * height into the inflated view's layout params.
 */
package com.cz.meetprint.widget.rv_item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.meetprint.R;
import com.cz.meetprint.widget.base_adapter.AbsRecycleViewItem;

/**
 * 空白分隔行，高度由构造参数给出（px）
 */
public class ItemDivider extends AbsRecycleViewItem {

    private final int height;

    public ItemDivider(int height) {
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_divider, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The compare skips a needless relayout when a recycled holder already has this height,
        // while a holder last used by a divider of another height is reset.
        if (lp.height != height) {
            lp.height = height;
            holder.itemView.setLayoutParams(lp);
        }
    }
}
