/*
 * Lays a list of pictures out as rows of square image cells, once a usable width is known. setList
 * stores the list and rebuilds at once only if a width has already been measured. Otherwise the
 * first onMeasure that yields a positive width fixes maxWidth and builds the grid. initView picks
 * the cell size and cells per row, opening a new horizontal row whenever the index wraps.
 * createImage loads each cell through ImgLoader and wires its tap to the listener. maxWidth is set
 * only once and then kept, so later width changes do not relay the grid.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbelio.client.bean.Pic;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.List;

/**
 * Grid of a post's pictures: one picture is shown large, four in two rows of two, others in rows
 * of three, each as a thumbnail. After setWeh every picture is an avatar of that fixed size, as
 * many per row as fit. The grid width is the view's own, limited by setright to the screen width
 * less that inset. A tap reports the picture's index.
 */
public class MultiImageView extends LinearLayout {
    private List<Pic> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Fixed cell size in pixels; zero or less selects the one, four or three-per-row layouts
     * instead.
     */
    private int weh;
    /**
     * Inset taken from the screen width; it is only used when positive and smaller than the screen
     * width.
     */
    private int right;
    private int maxWidth;
    private int gap;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pixel spacing between cells and between rows, e.g. density 2 gives 8px.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setList(List<Pic> list) {
        this.list = list;
        // With no width measured yet, building is left to onMeasure.
        if (maxWidth > 0) {
            initView();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * setWeh and setright only store their values. setright has effect only before the first
     * successful measure, because right is read only while maxWidth is still 0.
     */
    public void setWeh(int weh) {
        this.weh = weh;
    }

    public void setright(int right) {
        this.right = right;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first positive width is taken; once maxWidth is set, later passes skip straight
        // to super.onMeasure.
        if (maxWidth == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // Example: screen 1080, right 100, measured 1040 caps width at 980.
            if (right > 0 && GlobalConstants.screenWidth > right) {
                width = Math.min(width, GlobalConstants.screenWidth - right);
            }
            // A width of zero or less leaves maxWidth at 0, so the next measure pass tries again.
            if (width > 0) {
                maxWidth = width;
                // Children are added before super.onMeasure runs, so the new rows are measured in
                // this same pass.
                initView();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        // Each build starts from scratch; a null or empty list leaves the view empty.
        removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int perRow;
        int cell;
        if (weh > 0) {
            cell = weh;
            // The extra gap covers the last cell having none after it. Example: maxWidth 980, weh
            // 150, gap 8 gives 988 / 158 = 6 per row. The max keeps one cell per row when weh is
            // wider than the grid.
            perRow = Math.max(1, (maxWidth + gap) / (weh + gap));
        } else if (size == 1) {
            // One picture takes two thirds of the width, e.g. 980 gives 653.
            cell = maxWidth * 2 / 3;
            perRow = 1;
        } else {
            // Three cells and two gaps fill the width, e.g. (980 - 16) / 3 = 321. Four pictures
            // keep that size but wrap after two, making a 2x2 block.
            cell = (maxWidth - 2 * gap) / 3;
            perRow = size == 4 ? 2 : 3;
        }
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            // i == 0 always opens a row, so row is set before any cell is added to it.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top gap, and only cells after the first in a row
                // get a left gap, so the grid starts flush.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(cell, cell);
            params.leftMargin = i % perRow == 0 ? 0 : gap;
            row.addView(createImage(i), params);
        }
    }

    private ImageView createImage(final int position) {
        ImageView image;
        String url = list.get(position).realmGet$url();
        // Fixed-size mode uses a round view and showIcon with the URL unchanged.
        if (weh > 0) {
            image = new RoundImageView(getContext());
            ImgLoader.getInstance().showIcon(url, image);
        } else {
            image = new ImageView(getContext());
            // The thumbnail suffix is appended only when both the URL and the suffix are
            // non-empty.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(GlobalConstants.picsuffix_thumbnail)) {
                url += GlobalConstants.picsuffix_thumbnail;
            }
            ImgLoader.getInstance().showImg(url, image);
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position is captured per cell. The listener field is read at tap time, so setting it
        // after the grid is built still works.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return image;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
