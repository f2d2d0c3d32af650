/*
 * Fits fixed-size grid items across a screen width. The constructor first picks the most columns
 * whose evenly split gaps reach a minimum spacing. If that is fewer than the required minimum
 * column count, it forces that count and shrinks the item width to fit. Callers read the resulting
 * column count, spacing and scaled item size, and use resetItemView and resetPadding to size each
 * cell and place its item inside it.
 */
package com.lanbelio.client.gallery.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.util.GlobalConstants;

public class ColumnComputer {
    private String tag = getClass().getSimpleName();
    private int itemWidth;
    private int itemHeight;
    /**
     * The constructor sizes are kept here because computeColumnByMinColumn may shrink itemWidth,
     * and getItemHeight scales from these originals.
     */
    private int oriItemWidth;
    private int oriItemHeight;
    private int screenWidth;
    private int minSpacing;
    private int minColumn;
    private int column;
    private int spacing;

    public ColumnComputer(int itemWidth, int itemHeight, int screenWidth, int minSpacing, int minColumn) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        oriItemWidth = itemWidth;
        oriItemHeight = itemHeight;
        this.screenWidth = screenWidth;
        this.minSpacing = minSpacing;
        this.minColumn = minColumn;
        compute();
    }

    public int getColumn() {
        return column;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        // Keeps the original aspect ratio; e.g. an original 340x400 item shrunk to width 333 gives
        // 400*333/340 = 391.
        return (int) ((oriItemHeight * itemWidth + 0.0F) / oriItemWidth);
    }

    private void compute() {
        computeColumnByItemWidth();
        computeColumnByMinColumn();
    }

    private void computeColumnByItemWidth() {
        // Starts from as many items as fit with no gaps, then drops one column at a time until the
        // even gap (one more gap than columns) reaches minSpacing; e.g. width 1080, item 340,
        // minimum 20: three columns leave 60/4 = 15, so two columns with spacing 400/3 = 133 are
        // chosen.
        column = (screenWidth / itemWidth);
        while (column != 1) {
            computeSpacing();
            if (spacing >= minSpacing)
                break;
            else
                column--;
        }
        Log.v(tag,"computeColumnByItemWidth " + toString());
    }

    private void computeColumnByMinColumn() {
        if (column < minColumn) {
            column = minColumn;
            // Item width now comes from what is left after column+1 minimum gaps; e.g. width 1080,
            // minimum 20, 3 columns gives (1080-80)/3 = 333, and spacing then recomputes to 81/4 =
            // 20.
            itemWidth = (int) ((screenWidth + 0.0F - (column + 1) * minSpacing) / column);
            computeSpacing();

            Log.v(tag,"computeColumnByMinColumn " + toString());
        }
    }

    private void computeSpacing() {
        int totalSpace = screenWidth - column * itemWidth;
        spacing = (int) ((totalSpace + 0.0F) / (column + 1));
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("itemWidth:" + itemWidth).append("  ");
        stringBuffer.append("itemHeight:" + getItemHeight()).append("  ");
        stringBuffer.append("screenWidth:" + screenWidth).append("  ");
        stringBuffer.append("column:" + column).append("  ");
        stringBuffer.append("spacing:" + spacing).append("  ");
        stringBuffer.append("minSpacing:" + minSpacing).append("  ");
        stringBuffer.append("minColumn:" + minColumn).append("  ");

        return stringBuffer.toString();
    }

    public void resetItemView(View itemview) {
        int resetItemHeight = getItemHeight();
        // Width is a whole column's share of GlobalConstants.screenWidth rather than the item
        // width, and height is the scaled item height.
        int resetItemWidth = (int) ((GlobalConstants.screenWidth + 0.0F) / column);
        ViewGroup.LayoutParams params = itemview.getLayoutParams();
        params.width = resetItemWidth;
        params.height = resetItemHeight;

        itemview.setLayoutParams(params);
    }

    public void resetItemView(View itemview, int resetItemHeight) {
        int resetItemWidth = (int) ((GlobalConstants.screenWidth + 0.0F) / column);
        ViewGroup.LayoutParams params = itemview.getLayoutParams();
        params.width = resetItemWidth;
        params.height = resetItemHeight;

        itemview.setLayoutParams(params);
    }

    public void resetPadding(View itemView, int position) {
        int itemTotalWidth = (int) ((screenWidth + 0.0F) / column);
        int paddingLeft = 0;
        int paddingRight = 0;
        // Walks the columns left to right so each left padding plus the previous right padding
        // equals spacing; e.g. cell 360, item 333 and spacing 20 give paddings (20,7), (13,14) and
        // (6,21).
        for (int i = 0; i < column; i++) {
            if (i == 0) {
                paddingLeft = spacing;
            } else {
                paddingLeft = spacing - paddingRight;
            }
            paddingRight = itemTotalWidth - itemWidth - paddingLeft;
            int flagPosition = position % column;
            if (flagPosition == i) {
                itemView.setPadding(paddingLeft, 0, paddingRight, 0);
                return;
            }
        }
    }
}
