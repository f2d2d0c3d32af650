/*
 * Draws a vertical wheel of text rows and turns touch gestures into a scroll offset; the row
 * nearest the middle band is the selection. A GestureDetector moves offset directly on drags and
 * starts an OverScroller on flings; computeScroll copies the scroller's position back into offset,
 * and snap, called when a touch ends or a scroll finishes, first scrolls to the nearest row
 * boundary and then, on a pass where offset already sits on it, records and reports the new index.
 * setItems resets to the first row.
 */
package com.lanbelio.client.view.LoopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items scroll vertically under a fixed middle band, and the item that settles
 * in the band is the selected one. Dragging and flinging end by snapping to the nearest item, and
 * each change of the selected index is reported to the listener. Starts at index 0.
 */
public class LoopView extends View {
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, twice the text size; set by setTextSize.
     */
    private float itemHeight;
    /**
     * Scroll distance in pixels; offset / itemHeight is the item in the middle band.
     */
    private int offset;
    /**
     * Last index reported to the listener; changes only inside snap.
     */
    private int selectedIndex;
    private OverScroller scroller;
    private GestureDetector gestureDetector;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap so the wheel halts under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so the offset grows and later
                // rows come into the band; it is clamped to 0..maxOffset.
                offset = Math.max(0, Math.min(maxOffset(), offset + (int) distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because an upward fling has negative velocityY; the fling is
                // bounded to the same 0..maxOffset range.
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                invalidate();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        offset = 0;
        selectedIndex = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * In sp; rows are twice the text height.
     */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * 2;
        // Recomputes the offset so the same row stays in the band after the row height changes.
        offset = (int) (selectedIndex * itemHeight);
        invalidate();
    }

    private int maxOffset() {
        // Offset at which the last row is centred; 0 for an empty or one-item list.
        return (int) (Math.max(0, items.size() - 1) * itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // A drag that ends without a fling snaps to the nearest row.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            // After a fling the scroller is still running at this point, so snapping waits for
            // computeScroll.
            snap();
        }
        return handled;
    }

    private void snap() {
        // Example: with itemHeight 84 and offset 130, 130 / 84 ≈ 1.55 rounds to row 2, target 168,
        // and a 38-pixel scroll starts; the index is reported only on the later call where offset
        // already equals 168.
        int index = Math.round(offset / itemHeight);
        int target = (int) (index * itemHeight);
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset);
            invalidate();
        } else if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // A finished fling or snap comes back through snap, which either corrects a
                // remainder or reports the settled index.
                snap();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFE5E5E5);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifts the baseline so each row's text is centred vertically on its row position.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Rows more than one row height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only a row within half a row of the centre is drawn in the darker colour.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(middle ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(items.get(i), getWidth() / 2f, y + baseline, paint);
        }
    }
}
