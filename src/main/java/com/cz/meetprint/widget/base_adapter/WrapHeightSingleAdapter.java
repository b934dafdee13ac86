/*
 * Single-choice rows: bind sets the text, an optional size and layout params, then shows chosen
 * rows highlighted in blue and others black on gray. A click makes that row the only chosen one
 * and redraws all rows.
 */
package com.cz.meetprint.widget.base_adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.cz.meetprint.R;

import java.util.List;

public class WrapHeightSingleAdapter extends WrapHeightBaseAdapter {
    public WrapHeightSingleAdapter(List datas, int maxLine, LinearLayout.LayoutParams layoutParams) {
        super(datas, maxLine, layoutParams);
    }

    public WrapHeightSingleAdapter(List datas, int maxLine, int textSize) {
        super(datas, maxLine, textSize);
    }


    /**
     * super is not called, so the base pre-draw height recording does not run for these rows.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 0 means the text-size constructor was not used, so the layout's size stays.
        if (getTextSize() != 0) {
            holder.innerItem.setTextSize(getTextSize());
        }
        if (getLayoutParams() != null) {
            holder.innerItem.setLayoutParams(getLayoutParams());
        }
        holder.innerItem.setText(getData().get(position));
        if (!getResult().contains(position)) {
            holder.innerItem.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.inner_layout.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        } else {
            holder.inner_layout.setBackgroundResource(R.drawable.solid_blue_hl);
            holder.innerItem.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps at most one chosen position; the full refresh repaints the
                // old one.
                getResult().clear();
                getResult().add(position);
                notifyDataSetChanged();
            }
        });
    }

}
