package com.lanbelio.client.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup tied to an anchor view, whose content the caller sets with setContentView. showDropDown
 * opens it under the anchor; showUp opens it full width at the bottom of the given view's window.
 */
public class CustomPopupWindow extends PopupWindow {
    private View anchor;

    public CustomPopupWindow(View anchor) {
        this(anchor, true);
    }

    /**
     * With dismissOnTouchOutside false the popup takes no focus and a tap outside it leaves it
     * open, so only its own buttons close it.
     */
    public CustomPopupWindow(View anchor, boolean dismissOnTouchOutside) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        setFocusable(dismissOnTouchOutside);
        setOutsideTouchable(dismissOnTouchOutside);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDropDown() {
        showAsDropDown(anchor);
    }

    public void showDropDown(int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }

    public void showUp(View parent) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
