// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable: an item with sub items that the
// adapter can show under it (expand) or hide (collapse). Lower level = nearer the root.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
