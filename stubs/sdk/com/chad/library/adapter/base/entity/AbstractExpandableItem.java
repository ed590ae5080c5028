/* Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served by any registry):
 * the base of an expandable row; subclasses give the level. */
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
}
