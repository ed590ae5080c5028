/* Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served by any registry):
 * an item that holds child items and can be shown expanded or collapsed. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth in the tree; 0 is the top. */
    int getLevel();
}
