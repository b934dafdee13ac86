/*
 * Builds a full-width button row for a list adapter built on AbsRecycleViewItem:
 * onCreateViewHolder inflates the row layout and caches its text view in a ViewHolder, and
 * onBindViewHolder copies the stored text and click listener into that view.
 */
package com.cz.meetprint.widget.rv_item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.meetprint.R;
import com.cz.meetprint.widget.base_adapter.AbsRecycleViewItem;

/**
 * 整行宽的按钮（例如“退出登录”）
 */
public class ItemButton extends AbsRecycleViewItem {

    private final String text;
    private View.OnClickListener onClickListener;

    public ItemButton(String text) {
        this.text = text;
    }

    /**
     * Only takes effect at the next bind, because the listener is handed to the view in
     * onBindViewHolder.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_button, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.button.setText(text);
        // Set on every bind so a recycled holder gets this row's listener instead of one left by
        // an earlier row.
        viewHolder.button.setOnClickListener(onClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView button;

        ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.rv_item_button_btn);
        }
    }
}
