/*
 * Adds a fixed gap of space pixels below every item of a RecyclerView, the last one included.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的条目间距：每个条目下方留出 space 像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; the other sides keep the zeros RecyclerView resets them
        // to.
        outRect.bottom = space;
    }
}
