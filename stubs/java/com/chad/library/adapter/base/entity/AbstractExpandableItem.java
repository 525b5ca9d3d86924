// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: IExpandable with a list of
// sub items, collapsed at first.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override public boolean isExpanded() { return mExpandable; }
    @Override public void setExpanded(boolean expanded) { mExpandable = expanded; }
    @Override public List<T> getSubItems() { return mSubItems; }
    public void addSubItem(T subItem) { addSubItem(Integer.MAX_VALUE, subItem); }

    public void addSubItem(int position, T subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        // A negative position puts the item first here, while the library appends any out-of-range
        // position at the end.
        mSubItems.add(Math.max(0, Math.min(position, mSubItems.size())), subItem);
    }

    public boolean removeSubItem(T subItem) { return mSubItems != null && mSubItems.remove(subItem); }
}
