/*
 * Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which is not
 * served for the support-library RecyclerView (only a 3.x for AndroidX is). A small replacement
 * written from this app's callers (ui/adapter/*, PrintActivity, CheckSceneActivity,
 * SelectCheckTypeActivity, ScanConActivity): one layout per row, convert() to bind, the data list
 * calls, and load-more driven by scrolling to the last row.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * 还有没有下一页：loadMoreEnd 后为 false，setEnableLoadMore/setNewData 可再打开
     */
    private boolean mNextLoadEnable;
    /**
     * 已请求下一页、还没有 loadMoreComplete/loadMoreEnd
     */
    private boolean mLoading;

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this.mLayoutResId = layoutResId;
        this.mData = new ArrayList<>();
    }

    protected abstract void convert(K helper, T item);

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The library creates K by reflection from the subclass's type argument, while this stub
        // always builds a plain BaseViewHolder and casts it.
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        // 这个应用的 adapter 都以 BaseViewHolder 为 K
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        // Only data rows are counted here, whereas the library also counts header, footer, empty
        // and load-more views.
        return mData.size();
    }

    /**
     * 换成新数据。null 换成空列表；否则直接使用这个列表实例（不拷贝），调用方之后对它的增删会反映到列表上。
     * 加载更多的状态也重置。
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoading = false;
        }
        notifyDataSetChanged();
    }

    public void addData(@Nullable Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 越界时返回 null
     */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * 开启加载更多：列表滚到（或布局后露出）最后一行、且还有下一页时，回调 onLoadMoreRequested 一次，
     * 直到 loadMoreComplete / loadMoreEnd / setNewData。
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener,
                                      RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        this.mNextLoadEnable = true;
        this.mLoading = false;
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            // RecyclerView 在每次滚动后，以及布局后可见范围变化时（dx=dy=0）回调 onScrolled
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    checkLoadMore(rv);
                }
            });
        }
    }

    /**
     * The library starts loading more while binding rows near the end and shows a load-more
     * footer, while this stub relies on scroll callbacks reaching the last row and has no footer
     * view.
     */
    private void checkLoadMore(RecyclerView rv) {
        if (mRequestLoadMoreListener == null || !mNextLoadEnable || mLoading
                || rv.getAdapter() != this || mData.isEmpty()) {
            return;
        }
        int lastVisible = RecyclerView.NO_POSITION;
        for (int i = 0; i < rv.getChildCount(); i++) {
            lastVisible = Math.max(lastVisible, rv.getChildAdapterPosition(rv.getChildAt(i)));
        }
        if (lastVisible != getItemCount() - 1) {
            return;
        }
        mLoading = true;
        // 回调可能在布局过程中，放到下一帧再通知
        rv.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    /**
     * 这一页加载完成，还可以继续加载
     */
    public void loadMoreComplete() {
        // 新行插入后的布局若让最后一行露出，会再触发加载
        mLoading = false;
        mNextLoadEnable = true;
    }

    /**
     * 没有更多数据了
     */
    public void loadMoreEnd() {
        mLoading = false;
        mNextLoadEnable = false;
    }

    /**
     * 打开/关闭加载更多（关闭后滚到底也不再请求）
     */
    public void setEnableLoadMore(boolean enable) {
        mNextLoadEnable = enable;
    }
}
