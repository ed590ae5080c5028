/*
 * Spaces grid items so that each gap between columns and between rows is space pixels, with no gap
 * on the outer edges. A layout manager that is not a grid is treated as a single column.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的条目间距：列与列之间、行与行之间各留 space 像素，最外一圈不留
 */
public class SpaceItemDecorationTwo extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecorationTwo(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        // Example with space 30 and 3 columns: the left/right offsets are 0/20, 10/10 and 20/0, so
        // every gap is 30 and each cell loses 20 in width.
        int column = position % spanCount;
        // 每列分到相同的总间距，列宽才会一致
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Items in the first row get no top offset; every later row is pushed down by space.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
