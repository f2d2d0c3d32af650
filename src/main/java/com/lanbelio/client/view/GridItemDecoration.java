/*
 * Sets each grid cell's offsets in a RecyclerView so neighbouring cells share one gap, while cells
 * in the first or last row and column get a separate edge width. getItemOffsets converts the four
 * dp settings to pixels and asks the GridLayoutManager's SpanSizeLookup for the item's row (span
 * group) and column (span index). It then stores the last row through setIndex and replaces the
 * half-gap offsets with the edge width on the outer sides. isBottomEdge and isTopIndex read the
 * fields that setIndex writes, so setIndex has to run before those checks on every call.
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

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    // 无效索引
    private static int GROUP_INDEX_OUT_OF_BOUND = -1;
    // 表格 水平方向分隔线的宽度
    private int verticalSpacing;
    // 表格 竖直方向分隔线的宽度
    private int horizontalSpacing;
    // 表格 水平方向的边框宽度
    private int horizontalEdge = 0;
    // 表格 竖直方向的边框宽度
    private int verticalEdge = 0;
    /**
     * Set to 0 by setIndex on every call; it is the row that isTopIndex treats as the top edge.
     */
    private int groupStart; // 首个列组索引
    /**
     * Group index of the adapter's last item, rewritten by setIndex on each getItemOffsets call
     * and compared by isBottomEdge.
     */
    private int groupEnd; // 最后一个列组索引


    /**
     * One dp value for both the row gap and the column gap; the edges stay 0, so outer cells get
     * no offset on their outer sides.
     */
    public GridItemDecoration(int spacing) {
        verticalSpacing = spacing;
        horizontalSpacing = spacing;
    }

    public GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Edges are in dp like the spacings; horizontalEdge goes above the first row and below the
     * last, verticalEdge left of the first column and right of the last.
     */
    public GridItemDecoration(int horizontalSpacing, int verticalSpacing, int horizontalEdge, int verticalEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each value is converted from dp to pixels on every call and the cast truncates, e.g. 5
        // dp at density 1.5 gives 7 px.
        int hSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacing, view.getResources().getDisplayMetrics());
        int vSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacing, view.getResources().getDisplayMetrics());
        int hEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalEdge, view.getResources().getDisplayMetrics());
        int vEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalEdge, view.getResources().getDisplayMetrics());
        // An adapter must be set, since its item count is read directly.
        int itemCount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        int spanCount = getSpanCount(parent); // 显示列数
        // Row index of the final item: with 10 single-span items and 3 spans, position 9 sits in
        // group 3.
        int groupEnd = getSpanGroupIndex(parent, itemCount - 1, spanCount); // 最后一个列组索引
        int groupIndex = getSpanGroupIndex(parent, itemPosition, spanCount);
        int spanIndex = getSpanIndex(parent, itemPosition, spanCount);
        // Must come before the edge checks below, which read the fields, not the local groupEnd.
        setIndex(parent, 0, groupEnd);
        //列数小于1就不做处理
        if (spanCount < 1) {
            // Reached when getSpanCount gives -1, leaving outRect as it was passed in.
            return;
        }
        // Two neighbours each give half a gap, so hSpacing 10 px becomes 5 below one row and 5
        // above the next; an odd value loses a pixel, e.g. 7 gives 3 + 3.
        outRect.top = (int) (hSpacing / 2.0);
        outRect.bottom = (int) (hSpacing / 2.0);
        outRect.left = (int) (vSpacing / 2.0);
        outRect.right = (int) (vSpacing / 2.0);
        //为显示最后一列时
        if (isRightEdge(parent, itemPosition, spanCount)) {
            outRect.right = vEdge;
        }
        // 为显示最后一行时
        if (isBottomEdge(groupIndex)) {
            outRect.bottom = hEdge;
        }
        // 为显示第一列时
        if (isLeftEdge(spanIndex)) {
            outRect.left = vEdge;
        }
        // 为显示第一行时
        if (isTopIndex(groupIndex)) {
            outRect.top = hEdge;
        }

    }


    /**
     * Records the first and last row indices read by isTopIndex and isBottomEdge.
     */
    private void setIndex(RecyclerView parent, int groupStart, int groupEnd) {
        this.groupStart = groupStart;
        this.groupEnd = groupEnd;
        RecyclerView.Adapter adapter = parent.getAdapter();
    }


    /**
     * 是否为左边的边界
     *
     * @param spanIndex 列index
     * @return true是
     */
    private boolean isLeftEdge(int spanIndex) {

        // For layout managers other than GridLayoutManager, getSpanIndex gives -1, so no cell
        // counts as a left edge.
        return spanIndex == 0;
    }


    /**
     * 是否为上边的边界
     *
     * @param groupIndex 列组索引
     * @return true是
     */
    private boolean isTopIndex(int groupIndex) {
        return groupIndex == groupStart;
    }

    /**
     * 是否为右边的边界
     *
     * @param parent    RecyclerView
     * @param itemIndex 数据项索引
     * @param spanCount 每行有多少个item
     * @return true是
     */
    private boolean isRightEdge(RecyclerView parent, int itemIndex, int spanCount) {
        boolean isRightIndex;
        // An item ends its row when the next position lies in another group; the last adapter
        // position always qualifies, because getSpanGroupIndex returns -1 past the end.
        int groupIndex = getSpanGroupIndex(parent, itemIndex, spanCount);
        int nextGroup = getSpanGroupIndex(parent, itemIndex + 1, spanCount);
        if (groupIndex != nextGroup) {
            isRightIndex = true;
        } else {
            isRightIndex = false;
        }
        // In the last row the final item may not reach the right border: with 3 spans and two
        // single-span items left, spanIndex is 1 and the sum is 1 + 1 = 2, so the item keeps half
        // a gap on its right.
        if (isRightIndex && isBottomEdge(groupIndex)) {
            int spanIndex = getSpanIndex(parent, itemIndex, spanCount);
            int sumOfSpanSize = getSpanSize(parent, itemIndex);
            // This adds the spans of the items before itemIndex in the same row (itemIndex-1 and
            // so on) until they fill spanIndex spans. With spanCount 3, span sizes of 1 and
            // spanIndex 2, the sum is 1+1+1 = 3.
            for (int i = 1, before = 0; before < spanIndex; i++) {
                int beforeSpanSize = getSpanSize(parent, itemIndex - i);
                before += beforeSpanSize;
                sumOfSpanSize += beforeSpanSize;
            }
            isRightIndex = spanCount == sumOfSpanSize;
        }
        return isRightIndex;
    }

    /**
     * 是否为下边的边界
     *
     * @param groupIndex 当前数据项所在的列组索引
     * @return true是
     */
    private boolean isBottomEdge(int groupIndex) {
        return groupIndex == groupEnd;
    }

    /**
     * 获取当前数据项占的列数
     *
     * @param parent    RecyclerView
     * @param itemIndex 当前数据项索引
     * @return 当前数据项占的列数
     */
    private int getSpanSize(RecyclerView parent, int itemIndex) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mgr;
            // The lookup maps the adapter position to the number of columns that item covers.
            return gridLayoutManager.getSpanSizeLookup().getSpanSize(itemIndex);
        }
        return GROUP_INDEX_OUT_OF_BOUND;
    }

    /**
     * 获取当前列在组中列索引
     *
     * @param parent    RecyclerView
     * @param itemIndex 当前数据项索引
     * @param spanCount 每行有多少个item
     * @return 当前数据项在组中的列索引
     */
    private int getSpanIndex(RecyclerView parent, int itemIndex, int spanCount) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager parentGridLayoutManager = (GridLayoutManager) lm;
            return parentGridLayoutManager.getSpanSizeLookup().getSpanIndex(itemIndex, spanCount);
        }
        return GROUP_INDEX_OUT_OF_BOUND;
    }

    /**
     * 获取当前列组的Index
     *
     * @param parent    RecyclerView
     * @param itemIndex 当前数据项索引
     * @param spanCount 每行有多少个item
     * @return 当前数据项的列组索引
     */
    private int getSpanGroupIndex(RecyclerView parent, int itemIndex, int spanCount) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        RecyclerView.Adapter adp = parent.getAdapter();
        int itemCount = adp.getItemCount();
        // Positions at or past itemCount return -1 without calling the lookup, which lets
        // isRightEdge ask about itemIndex + 1 for the last item.
        if (itemIndex < itemCount && mgr instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mgr;
            return gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(itemIndex, spanCount);
        }
        return GROUP_INDEX_OUT_OF_BOUND;
    }

    /**
     * GridView/StaggeredGridView 每行的列数
     *
     * @param parent RecyclerView
     * @return 每行的列数，其他布局管理器为-1
     */
    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        int spanCount;
        if (mgr instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) mgr).getSpanCount();
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            // StaggeredGridLayoutManager reports a real span count, though the group and span
            // helpers return -1 for it.
            spanCount = ((StaggeredGridLayoutManager) mgr).getSpanCount();
        } else {
            spanCount = GROUP_INDEX_OUT_OF_BOUND;
        }
        return spanCount;
    }


}
