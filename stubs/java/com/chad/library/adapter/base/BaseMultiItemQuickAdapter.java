// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: each item names its view
// type (MultiItemEntity.getItemType), each type has its own row layout (addItemType).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) { super(data); }
    @Override protected int getDefItemViewType(int position) { return getItem(position).getItemType(); }
    protected void addItemType(int type, int layoutResId) { layouts.put(type, layoutResId); }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }

    /** Removes the row with its shown sub items, and the item from its parent's sub items. */
    @Override
    public void remove(int position) {
        T item = getItem(position);
        if (item == null) return;
        collapse(position);
        int parentPosition = getParentPosition(item);
        if (parentPosition >= 0 && parentPosition != position) {
            List<?> subs = ((IExpandable<?>) getData().get(parentPosition)).getSubItems();
            if (subs != null) subs.remove(item);
        }
        super.remove(position);
    }
}
