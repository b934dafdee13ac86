/*
 * Settings row with an optional icon, a name, right-hand text, a red dot and an optional arrow.
 * Values sit in fields and are pushed into the views by onBindViewHolder, which also remembers the
 * holder it bound last. setCacheText writes straight into that holder, so the right text changes
 * at once without a rebind. Subclasses can override getText and showRedPoint.
 */
package com.cz.meetprint.widget.rv_item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.meetprint.R;
import com.cz.meetprint.widget.base_adapter.AbsRecycleViewItem;

/**
 * 设置行：左边图标（可无）和名称，右边文字、红点和箭头（可无）。
 * 右边文字取 getText()，红点看 showRedPoint()，两者都可由子类重写；
 * setCacheText 设置后，右边显示这段文字（例如清除缓存后的新大小）。
 */
public class ItemIconText extends AbsRecycleViewItem {

    private final boolean showArrow;
    private final int textRes;
    private final int iconRes;
    /**
     * Null until setCacheText is called; while null, the right text comes from getText().
     */
    private String cacheText;
    private View.OnClickListener onClickListener;
    /**
     * 最近一次绑定的 ViewHolder，setCacheText 时直接刷新它
     */
    private ViewHolder boundHolder;

    /**
     * @param showArrow 右边是否显示箭头
     * @param textRes   名称文字资源
     * @param iconRes   左边图标资源，0 表示不显示图标
     */
    public ItemIconText(boolean showArrow, int textRes, int iconRes) {
        this.showArrow = showArrow;
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    /**
     * 右边显示的文字，默认是 setCacheText 设置的文字（没有就是空）
     */
    public String getText() {
        return cacheText == null ? "" : cacheText;
    }

    /**
     * 是否显示红点，默认不显示
     */
    public boolean showRedPoint() {
        return false;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * If no row has been bound yet, the text is only stored and shown at the first bind.
     */
    public void setCacheText(String text) {
        this.cacheText = text;
        if (boundHolder != null) {
            boundHolder.rightTv.setText(text);
        }
    }

    /**
     * setCacheText 设置过就显示它，否则显示 getText()
     */
    private String getShownText() {
        // Because a set cacheText wins here, a subclass override of getText() is consulted only
        // while cacheText is null.
        return cacheText != null ? cacheText : getText();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_icon_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Remembered so setCacheText can update the visible text without waiting for another bind.
        boundHolder = viewHolder;
        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's icon state.
        if (iconRes != 0) {
            viewHolder.iconIv.setImageResource(iconRes);
            viewHolder.iconIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconIv.setVisibility(View.GONE);
        }
        viewHolder.nameTv.setText(textRes);
        viewHolder.rightTv.setText(getShownText());
        viewHolder.redPoint.setVisibility(showRedPoint() ? View.VISIBLE : View.GONE);
        viewHolder.arrowIv.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(onClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv;
        final View redPoint;
        final TextView rightTv;
        final ImageView arrowIv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.rv_item_icon_text_icon);
            nameTv = itemView.findViewById(R.id.rv_item_icon_text_name);
            redPoint = itemView.findViewById(R.id.rv_item_icon_text_red_point);
            rightTv = itemView.findViewById(R.id.rv_item_icon_text_right);
            arrowIv = itemView.findViewById(R.id.rv_item_icon_text_arrow);
        }
    }
}
