/*
 * Builds one TextView chip per string or tag and positions them in a custom ViewGroup that fills a
 * row left to right and starts a new row when the next chip would cross the right padding.
 * onMeasure and onLayout apply the same wrap rule to the measured widths, so chips are placed
 * where they were counted. The background resources are read when chips are created and the
 * listener when one is tapped. The height is the bottom of the last row plus the bottom padding.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.util.Dimensions;

import java.util.List;

/**
 * Chips laid out in rows that wrap, left to right. setData shows plain texts, setDatas shows tags
 * with the one whose id matches marked by the choose background; a tap on a chip reports its text
 * to the listener set at that moment.
 */
public class FlowView extends ViewGroup {
    /**
     * Both background resources are read as each chip is built, so set them before setData or
     * setDatas; 0 means the chip keeps its default background.
     */
    private int itemBgRes;
    private int chooseBgRes;
    private FlowViewListener listener;
    /**
     * Gap between chips in a row and between rows, 10dp.
     */
    private int spacing;

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Dimensions.dip2px(context, 10);
    }

    public void setItemBgRes(int itemBgRes) {
        this.itemBgRes = itemBgRes;
    }

    public void setChoose(int chooseBgRes) {
        this.chooseBgRes = chooseBgRes;
    }

    public void setListener(FlowViewListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> texts) {
        removeAllViews();
        for (String text : texts) {
            addItem(text, false);
        }
    }

    public void setDatas(List<Tag> tags, String chooseId) {
        removeAllViews();
        for (Tag tag : tags) {
            // Only a tag whose non-null id equals chooseId is marked; a null chooseId marks none.
            addItem(tag.name, tag.id != null && tag.id.equals(chooseId));
        }
    }

    private void addItem(final String text, boolean chosen) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(chosen ? 0xFFFFFFFF : 0xFF333333);
        // A chosen chip falls back to itemBgRes when no choose background is set.
        int bg = chosen && chooseBgRes != 0 ? chooseBgRes : itemBgRes;
        if (bg != 0) {
            item.setBackgroundResource(bg);
        }
        int h = Dimensions.dip2px(getContext(), 14);
        int v = Dimensions.dip2px(getContext(), 6);
        item.setPadding(h, v, h, v);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a later setListener also applies to
                // existing chips.
                if (listener != null) {
                    listener.onItemClick(text);
                }
            }
        });
        addView(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip may be at most the inner width, while its height is unbounded.
            child.measure(MeasureSpec.makeMeasureSpec(maxRight - getPaddingLeft(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A chip wraps only when it is not first in its row, so a chip as wide as the row
            // still gets a row to itself. Example: inner width 300, spacing 30, chips 120, 120,
            // 100: x goes 0, 150, 300, and 300 + 100 > 300 moves the third chip to the next row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize keeps the counted height unless the parent's spec is EXACTLY or caps it with
        // AT_MOST; the width is always the given size.
        setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must stay the same rule as in onMeasure, or chips would land outside the measured
            // height.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface FlowViewListener {
        void onItemClick(String text);
    }
}
