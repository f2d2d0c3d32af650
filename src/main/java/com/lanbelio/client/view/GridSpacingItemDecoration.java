/*
 * Sets offsets in an equal-column grid so that every column keeps the same width and the gaps are
 * spaceing dp wide, with an optional border of that width around the grid. The column is the
 * adapter position modulo the span count, so each item is taken to cover one span.
 */
package com.lanbelio.client.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * etc: 通用RecyclerView分隔类
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spaceing, boolean includeEdge) {
        this.spaceing = spaceing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Managers that are neither grid kind give -1, and no offset is set.
        int spanCount = getSpanCount(parent);
        if (spanCount >= 0) {
            int childPosition = parent.getChildAdapterPosition(view);
            int column = childPosition % spanCount;
            int spacePX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceing, view.getResources().getDisplayMetrics());
            if (includeEdge) {
                // With 3 spans and 30 px, the columns get left/right offsets of 30/10, 20/20 and
                // 10/30, so each gap between cells is 30 and every cell loses 40.
                outRect.left = spacePX - column * spacePX / spanCount;
                outRect.right = (column + 1) * spacePX / spanCount;
                // Only the first row gets a top offset and every row gets a bottom one, so there
                // is one spacePX between rows and at both ends.
                if (childPosition < spanCount) {
                    outRect.top = spacePX;
                }
                outRect.bottom = spacePX;
            } else {
                // With 3 spans and 30 px, the columns get 0/20, 10/10 and 20/0, which gives 30 px
                // gaps inside and no outer border.
                outRect.left = column * spacePX / spanCount;
                outRect.right = spacePX - (column + 1) * spacePX / spanCount;
                // Rows after the first get a top gap, so nothing is added above the first row or
                // below the last.
                if (childPosition >= spanCount) {
                    outRect.top = spacePX;
                }
            }
        }
    }

    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        int spanCount;
        if (mgr instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) mgr).getSpanCount();
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) mgr).getSpanCount();
        } else {
            spanCount = -1;
        }
        return spanCount;
    }
}
