/*
 * Item contract: build a holder for a parent, then fill a holder for the adapter position passed
 * in.
 */
package com.cz.meetprint.widget.base_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * AbsRecycleViewAdapter 的一行：自己创建并绑定自己的 ViewHolder。
 * 同一个 item 实例可以放在多个位置，每个位置各建一个 ViewHolder。
 */
public abstract class AbsRecycleViewItem {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
