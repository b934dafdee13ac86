/*
 * Drives a RecyclerView from a map of row items keyed by position, where each position is also its
 * own view type, so creating and binding a row both look up the same item. setData stores the
 * data, calls init, empties the map, lets the subclass refill it through fillItemMap, then
 * notifies the view. The row count is the map size, so rows exist only for the keys the subclass
 * put in.
 */
package com.cz.meetprint.widget.base_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsRecycleViewAdapter<DATA> extends RecyclerView.Adapter {
    private DATA mData;
    private Map<Integer, AbsRecycleViewItem> itemHashMap = new HashMap<>();

    public void setData(DATA data) {
        mData = data;
        // init runs before the map is rebuilt so fillItemMap sees any data reshaped there.
        init();
        clearItem();
        fillItemMap();
        notifyDataSetChanged();
    }

    /**
     * 在setData之后调用，可以在这里把data改成list之类的
     */
    protected void init() {

    }

    public DATA getData() {
        return mData;
    }

    public Map<Integer, AbsRecycleViewItem> getItemHashMap() {
        return itemHashMap;
    }

    protected void clearItem() {
        getItemHashMap().clear();
    }

    /**
     * 在指定位置放一个
     * @param position
     * @param item
     */
    public void putItem(int position, AbsRecycleViewItem item) {
        getItemHashMap().put(position, item);
    }

    /**
     * 直接在末尾put一个
     * @param item
     */
    public void putItem(AbsRecycleViewItem item) {
        // Appends at key size; with keys 0..n-1 this is n, but with keys {0, 2} it lands on 2 and
        // replaces it.
        getItemHashMap().put(getItemCount(), item);
    }

    protected abstract void fillItemMap();

    protected abstract void preOnBindViewHolder(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position here because getItemViewType returns the position.
        AbsRecycleViewItem item = itemHashMap.get(viewType);
        return item.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The subclass hook runs before the item binds, once per bind.
        preOnBindViewHolder(position);
        AbsRecycleViewItem item = itemHashMap.get(position);
        item.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemHashMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
