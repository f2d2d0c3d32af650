/*
 * Stands in for SwipeBackLayout (me.imid.swipebacklayout.lib): wraps an activity's window content; a
 * drag that starts at a tracked edge slides the content along, and letting go past a third of the
 * width closes the activity, otherwise the content slides back.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private int mEdgeFlags = EDGE_LEFT;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private Activity mActivity;
    private View mContent;
    private float mDownX;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    /** Moves the window's content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging) {
                    // Only the left edge is tracked in this stub; the library also tracks the
                    // right and bottom edges.
                    mDragging = (mEdgeFlags & EDGE_LEFT) != 0 && mDownX < mEdgeSize && dx > mTouchSlop;
                }
                if (mDragging) {
                    mContent.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Here the activity finishes at once past a third of the width; the library closes
                // past 0.3 of the width or on a rightward fling, and slides the content off first.
                if (mDragging && mContent.getTranslationX() > getWidth() / 3f) {
                    mActivity.finish();
                } else if (mContent != null) {
                    mContent.setTranslationX(0);
                }
                mDragging = false;
                break;
        }
        return mDragging;
    }
}
