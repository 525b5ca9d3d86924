/*
 * Rows are Serializable and carry an adapter item type; K is the type that getProps returns.
 */
package galvinex.com.common.fragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A list row of BaseListFragment; its props locate the row for paging.
 */
public interface ListItem<K> extends Serializable, MultiItemEntity {
    K getProps();
}
