/*
 * Binds a list of strings to rows, keeps a set of chosen positions and records the measured height
 * of the row drawn last. Positions can be chosen directly or by text, where text matches ignore
 * newlines and spaces. The base bind only records height; the shown subclass sets text and colors
 * from the chosen set. The count is capped by maxLine unless showAll is set, and setData refills
 * the constructor's list in place.
 */
package com.cz.meetprint.widget.base_adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WrapHeightBaseAdapter extends RecyclerView.Adapter<WrapHeightBaseAdapter.ViewHolder> {
    private List<String> mDatas;
    private int maxLine;
    private int textSize;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Chosen positions; a HashSet, so iteration does not follow position order.
     */
    private Set<Integer> result = new HashSet<Integer>();
    private Context context;
    private int itemHeight;
    private boolean showAll;

    public int getItemHeight(){
        return itemHeight;
    }

    /**
     * Keeps the caller's list; textSize stays 0.
     */
    public WrapHeightBaseAdapter(List datas, int maxLine, LinearLayout.LayoutParams layoutParams) {
        mDatas = datas;
        this.maxLine = maxLine;
        this.layoutParams = layoutParams;
    }

    /**
     * layoutParams stays null with this form.
     */
    public WrapHeightBaseAdapter(List datas, int maxLine, int textSize) {
        mDatas = datas;
        this.maxLine = maxLine;
        this.textSize = textSize;
    }

    /**
     * Each string is matched by text; ones with no match are skipped.
     */
    public void putChosed(List<String> strings) {
        for (String str : strings) {
            putChosed(str);
        }
    }

    /**
     * Adds a position without checking it against the list size.
     */
    public void putChosed(Integer position) {
        result.add(position);
    }

    /**
     * Only the first match is chosen; with a null list nothing happens.
     */
    public void putChosed(String str) {
        if (mDatas != null) {
            for (int i=0;i<mDatas.size();i++){
                str = str.replace("\n", "").replace(" ", "");
                // Both sides drop newlines and spaces, so "A B" matches "AB\n".
                String tmp = mDatas.get(i).replace("\n", "").replace(" ", "");
                if (tmp.equals(str)) {
                    putChosed(i);
                    return;
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        return ViewHolder.newInstance(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Keeps the measured height of the last item drawn, once per bind; returning true lets the
        // draw go on.
        holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemHeight = holder.itemView.getMeasuredHeight();
                holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Same cap as above: min(size, maxLine) unless showAll is set.
        return showAll ? mDatas.size() : (mDatas.size() > maxLine ? maxLine : mDatas.size());
    }

    public void setData(List<String > datas){
        // Refills in place, copying the new items first so passing the same list keeps them. The
        // chosen positions belong to the old items and are cleared.
        List<String> items = new ArrayList<>(datas);
        mDatas.clear();
        mDatas.addAll(items);
        result.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifying is needed because the row count changes with the flag.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public List<String> getData() {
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_inner_iv_text, null);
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
     * Returns one chosen position in set order, not the smallest; an empty set gives 0, the same
     * as choosing row 0.
     */
    public Integer getFirstChose(){
         for (Integer i:result){
             return i;
         }
        return 0;
    }
}
