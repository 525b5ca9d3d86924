// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base):
// a RecyclerView adapter over a data list, rows bound in convert(). Unlike the library: no
// header/footer/empty views; load more has no footer row (the listener is called when the last
// row binds, until loadMoreEnd/loadMoreFail); a full bind calls convert() and then
// convertPayloads() with an empty list, a bind with payloads calls convertPayloads() only.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    private RecyclerView mRecyclerView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable, mNextLoadEnable = true, mLoading;
    /** The load-more footer's status: 1 default, 2 loading, 3 failed, 4 ended. */
    private int mLoadMoreStatus = 1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) { this(0, data); }
    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    protected abstract void convert(K helper, T item);

    /** Binds a row for the given payloads (an empty list on a full bind). */
    protected void convertPayloads(K helper, T item, List<Object> payloads) { }
    public List<T> getData() { return mData; }
    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }
    public int getHeaderLayoutCount() { return 0; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mNextLoadEnable = true;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addData(T data) { addData(mData.size(), data); }
    public void addData(int position, T data) { mData.add(position, data); notifyItemInserted(position); }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position, newData.size());
    }

    public void remove(int position) {
        // An out-of-range position is silently ignored here; the library removes from the list
        // directly, so such a position throws.
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        // Only the removal is notified here; the library also notifies the rows after it as
        // changed, so they rebind.
        notifyItemRemoved(position);
    }

    public void refreshNotifyItemChanged(int position) { notifyItemChanged(position); }
    @Override public int getItemCount() { return mData.size(); }
    @Override public int getItemViewType(int position) { return getDefItemViewType(position); }
    protected int getDefItemViewType(int position) { return 0; }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // This is always a plain BaseViewHolder, whatever K is; the library instead creates an
        // instance of the adapter's own K subclass by reflection.
        return (K) new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        T item = getItem(position);
        convert(holder, item);
        convertPayloads(holder, item, Collections.emptyList());
        if (position == mData.size() - 1 && mRequestLoadMoreListener != null && mLoadMoreEnable && mNextLoadEnable && !mLoading) {
            mLoading = true;
            mLoadMoreStatus = 2;
            Runnable request = new Runnable() {
                @Override public void run() { mRequestLoadMoreListener.onLoadMoreRequested(); }
            };
            if (mRecyclerView != null) mRecyclerView.post(request); else request.run();
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position);
        else convertPayloads(holder, getItem(position), payloads);
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = mNextLoadEnable = true;
        mLoading = false;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    public void setEnableLoadMore(boolean enable) { mLoadMoreEnable = enable; }
    public int getLoadMoreStatus() { return mLoadMoreStatus; }

    public void loadMoreComplete() {
        mLoadMoreStatus = 1;
        mLoading = false;
        mNextLoadEnable = true;
    }

    public void loadMoreEnd() { loadMoreEnd(false); }
    /**
     * The gone flag is ignored, since there is no footer; in the library, true hides the end view
     * instead of showing it.
     */
    public void loadMoreEnd(boolean gone) { mLoadMoreStatus = 4; mLoading = mNextLoadEnable = false; }
    /**
     * Load more stays off until loadMoreComplete, setNewData or setOnLoadMoreListener; the library
     * keeps it on, and a tap on its fail footer retries.
     */
    public void loadMoreFail() { mLoadMoreStatus = 3; mLoading = mNextLoadEnable = false; }

    // ---- expandable items (IExpandable): shown sub items are the rows right after their parent ----

    @SuppressWarnings("unchecked")
    private IExpandable<T> expandableAt(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable<T>) item : null;
    }

    /** Inserts the sub items (and those of expanded sub items) after position; returns how many. */
    @SuppressWarnings("unchecked")
    private int insertSubItems(int position, IExpandable<T> parent) {
        List<T> subs = parent.getSubItems();
        if (parent.isExpanded() || subs == null) return 0;
        mData.addAll(position + 1, subs);
        int count = subs.size();
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (subs.get(i) instanceof IExpandable && ((IExpandable) subs.get(i)).isExpanded()) {
                IExpandable<T> sub = (IExpandable<T>) subs.get(i);
                sub.setExpanded(false);
                count += insertSubItems(position + 1 + i, sub);
                sub.setExpanded(true);
            }
        }
        return count;
    }

    /** Shows the sub items of the item at position; returns how many rows were added. */
    public int expand(int position) {
        IExpandable<T> parent = expandableAt(position);
        if (parent == null) return 0;
        int count = insertSubItems(position, parent);
        parent.setExpanded(true);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeInserted(position + 1, count);
        return count;
    }

    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            IExpandable<T> parent = expandableAt(i);
            if (parent == null) continue;
            insertSubItems(i, parent);
            parent.setExpanded(true);
        }
        notifyDataSetChanged();
    }

    private int removeSubRows(int position) {
        IExpandable<T> parent = expandableAt(position);
        if (parent == null || !parent.isExpanded() || parent.getSubItems() == null) return 0;
        int count = 0;
        List<T> subs = parent.getSubItems();
        for (int i = subs.size() - 1; i >= 0; i--) {
            int pos = mData.indexOf(subs.get(i));
            if (pos <= position) continue;
            count += removeSubRows(pos) + 1;
            mData.remove(pos);
        }
        return count;
    }

    /** Hides the sub items of the item at position; returns how many rows were removed. */
    public int collapse(int position) {
        IExpandable<T> parent = expandableAt(position);
        if (parent == null) return 0;
        int count = removeSubRows(position);
        parent.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** Position of the nearest row above item whose level is lower, or -1. */
    public int getParentPosition(T item) {
        int position = mData.indexOf(item);
        int level = item instanceof IExpandable ? ((IExpandable) item).getLevel() : Integer.MAX_VALUE;
        if (position == -1 || level == 0) return position;
        for (int i = position; i >= 0 && level != -1; i--) {
            T row = mData.get(i);
            if (row instanceof IExpandable && ((IExpandable) row).getLevel() >= 0 && ((IExpandable) row).getLevel() < level) return i;
        }
        return -1;
    }
}
