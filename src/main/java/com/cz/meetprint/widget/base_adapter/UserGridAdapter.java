/*
 * Binds a list of title-and-icon beans to inflated rows and keeps the measured height of the row
 * drawn last. The list given to a constructor is kept, not copied, and setData refills that same
 * list, so the caller sees the change. The context is taken from the parent in onCreateViewHolder
 * and used later by the click handler; setJumpList must be called before any row is clicked.
 */
package com.cz.meetprint.widget.base_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.meetprint.R;
import com.cz.meetprint.bean.ui.CommonItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows at most maxLine items unless showAll is set. A click opens the activity at the same
 * index in the jump list.
 */
public class UserGridAdapter extends RecyclerView.Adapter<UserGridAdapter.ViewHolder> {
    private List<CommonItemBean> mDatas;
    /**
     * Row cap while showAll is false.
     */
    private int maxLine;
    private int textSize;
    /**
     * Only stored and returned; binding here does not apply it.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Only handed out by getResult; nothing in this class adds to it.
     */
    private Set<Integer> result = new HashSet<Integer>();
    private Context context;
    /**
     * Stays 0 until a bound row passes its first pre-draw.
     */
    private int itemHeight;
    /**
     * Indexed by adapter position on click, so it needs an entry for each shown row.
     */
    private List<Class> jumpActivitiesList;
    private boolean showAll;

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * The raw list is read as CommonItemBean in bind; textSize stays 0 with this form.
     */
    public UserGridAdapter(List datas, int maxLine, LinearLayout.LayoutParams layoutParams) {
        mDatas = datas;
        this.maxLine = maxLine;
        this.layoutParams = layoutParams;
    }

    /**
     * layoutParams stays null with this form.
     */
    public UserGridAdapter(List datas, int maxLine, int textSize) {
        mDatas = datas;
        this.maxLine = maxLine;
        this.textSize = textSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        return ViewHolder.newInstance(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Keeps the measured height of the last item drawn, once per bind. Returning true lets the
        // draw go on.
        holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemHeight = holder.itemView.getMeasuredHeight();
                holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                context.startActivity(new Intent(context, jumpActivitiesList.get(position)));
            }
        });

        holder.innerItem.setText(mDatas.get(position).getTitle());
        // The icon value is used as a drawable resource id for the background.
        holder.selectIv.setBackgroundResource(mDatas.get(position).getIcon());
    }


    @Override
    public int getItemCount() {
        // With 10 items and maxLine 6 this gives 6; with showAll set it gives 10.
        return showAll ? mDatas.size() : (mDatas.size() > maxLine ? maxLine : mDatas.size());
    }

    public void setData(List<CommonItemBean> datas) {
        // Clears and refills the list passed to the constructor in place. The new items are copied
        // first, so passing that same list keeps them.
        List<CommonItemBean> items = new ArrayList<>(datas);
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // Notifying is needed because the row count changes with the flag.
        notifyDataSetChanged();
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public List<CommonItemBean> getData() {
        return mDatas;
    }

    public int getTextSize() {
        return textSize;
    }

    public Context getContext() {
        return context;
    }

    public Set<Integer> getResult() {
        return result;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout inner_layout;
        ImageView selectIv;
        TextView innerItem;

        public static ViewHolder newInstance(Context context) {
            // With a null parent the root's layout_* attributes from the XML are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_pic_text, null);
            return new ViewHolder(view);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            innerItem = itemView.findViewById(R.id.inner_item);
            inner_layout = itemView.findViewById(R.id.inner_layout);
        }
    }

    /**
     * Keeps the given list itself; later changes to it show on click.
     */
    public void setJumpList(List<Class> jumpActivitiesList) {
        this.jumpActivitiesList = jumpActivitiesList;
    }
}
