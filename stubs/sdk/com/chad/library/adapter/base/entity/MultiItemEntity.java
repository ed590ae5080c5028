/* Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served by any registry):
 * an item that tells which view type it shows as. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
