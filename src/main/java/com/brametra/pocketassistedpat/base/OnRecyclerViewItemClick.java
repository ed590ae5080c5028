/*
 * Callback a RecyclerView item uses to report a click on its view.
 */
package com.brametra.pocketassistedpat.base;

import android.view.View;

public interface OnRecyclerViewItemClick {
    void onItemClick(View view);
}
