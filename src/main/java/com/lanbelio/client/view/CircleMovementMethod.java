package com.lanbelio.client.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for comment lines: a touch on a clickable span marks the span with
 * spanPressedColor and runs it on release; a touch elsewhere marks the whole line with
 * textPressedColor and leaves the tap to the TextView, which checks isPassToTv() in its own click
 * listeners.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private int spanPressedColor;
    private int textPressedColor;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBg;
    private boolean passToTv = true;

    public CircleMovementMethod(int spanPressedColor, int textPressedColor) {
        this.spanPressedColor = spanPressedColor;
        this.textPressedColor = textPressedColor;
    }

    /**
     * True when the last touch was not on a clickable span.
     */
    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            passToTv = pressedSpan == null;
            if (pressedSpan != null) {
                pressedBg = new BackgroundColorSpan(spanPressedColor);
                buffer.setSpan(pressedBg, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                widget.setBackgroundColor(textPressedColor);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                buffer.removeSpan(pressedBg);
                if (action == MotionEvent.ACTION_UP) {
                    pressedSpan.onClick(widget);
                }
                pressedSpan = null;
            }
            widget.setBackgroundColor(0);
            Selection.removeSelection(buffer);
        }
        return !passToTv;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A touch past the end of a line is not on the span that ends it.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
