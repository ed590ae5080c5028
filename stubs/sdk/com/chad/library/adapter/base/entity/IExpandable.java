/* Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served by any registry):
 * an item that holds child items and can be shown expanded or collapsed. */
package com.chad.library.adapter.base.entity;

public interface IExpandable<T> {
    /** Depth in the tree; 0 is the top. */
    int getLevel();
}
