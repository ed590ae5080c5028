/* Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served by any registry):
 * maps each item to a view type and each registered view type to its layout. */
package com.chad.library.adapter.base.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    /** The layout registered for the type; a type never registered has none and throws. */
    public final int getLayoutId(int viewType) {
        int layoutId = layouts.get(viewType, -1);
        if (layoutId == -1) {
            throw new IllegalArgumentException("no layout registered for view type " + viewType);
        }
        return layoutId;
    }

    public MultiTypeDelegate<T> registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
