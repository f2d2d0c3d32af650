package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanbelio.client.ui.adapter.LinearLayoutListAdapter;

/**
 * A LinearLayout that stands in for a ListView inside a scrolling page: setAdapter adds every row
 * of the adapter at once, with a one-pixel divider between rows, as a list draws it. setMargins
 * insets those dividers.
 */
public class LinearLayoutForListView extends LinearLayout {
    private int left, top, right, bottom;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Shows the adapter's rows; a null adapter leaves the list empty. */
    public void setAdapter(LinearLayoutListAdapter adapter) {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFE5E5E5);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(left, top, right, bottom);
                addView(divider, params);
            }
            addView(adapter.getView(i, null, this));
        }
    }
}
