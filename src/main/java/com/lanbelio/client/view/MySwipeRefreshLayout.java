/*
 * Decides for each gesture whether the refresh layout may intercept it. ACTION_DOWN records the
 * start point and clears the sideways flag. ACTION_MOVE marks the gesture sideways once horizontal
 * travel passes the touch slop and exceeds vertical travel. From then until the next down,
 * interception is refused so children keep the events; otherwise the parent's own logic decides.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly sideways drags to its children, so a banner or tab pager
 * inside the page can be swiped without starting a refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float startX, startY;
    private boolean sideways;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag latches, so a drag that later turns vertical still cannot start a
                // refresh.
                if (sideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example: slop 16, dx 20, dy 10 marks the drag sideways; dx 20, dy 30 does not.
                if (dx > touchSlop && dx > dy) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
