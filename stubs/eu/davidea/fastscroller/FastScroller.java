/*
 * Stands in for FlexibleAdapter's FastScroller (eu.davidea.fastscroller): a handle on the right edge
 * of a RecyclerView that follows its scrolling; dragging the handle scrolls the list there and shows
 * a bubble with the adapter's text for that position.
 */
package eu.davidea.fastscroller;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FastScroller extends FrameLayout {

    public interface BubbleTextCreator {
        String onCreateBubbleText(int position);
    }

    public interface OnScrollStateChangeListener {
        void onFastScrollerStateChange(boolean scrolling);
    }

    private final View mHandle;
    private final TextView mBubble;
    private RecyclerView mRecyclerView;
    private OnScrollStateChangeListener mListener;
    private boolean mScrolling;

    /**
     * The handle and bubble are plain views built here at fixed sizes, 8 by 48 dp for the handle
     * and 64 dp square for the bubble. The library's scroller inflates them from a layout instead.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandle = new View(context);
        mHandle.setBackgroundColor(Color.GRAY);
        addView(mHandle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END | Gravity.TOP));
        mBubble = new TextView(context);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(24);
        mBubble.setBackgroundColor(Color.GRAY);
        mBubble.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams((int) (64 * density), (int) (64 * density), Gravity.END | Gravity.TOP);
        params.rightMargin = (int) (16 * density);
        addView(mBubble, params);
    }

    /** Follows recyclerView; color (read as RGB) fills the handle and the bubble. */
    public void setRecyclerView(RecyclerView recyclerView, int color, OnScrollStateChangeListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        mHandle.setBackgroundColor(0xFF000000 | color);
        mBubble.setBackgroundColor(0xFF000000 | color);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (!mScrolling && range > 0) {
                    place(rv.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    private void place(float fraction) {
        mHandle.setY(fraction * (getHeight() - mHandle.getHeight()));
        mBubble.setY(Math.max(0, mHandle.getY() + mHandle.getHeight() - mBubble.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's strip starts a fast scroll; others pass through.
                if (event.getX() < mHandle.getX() - mHandle.getWidth()) {
                    return false;
                }
                mScrolling = true;
                mBubble.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.onFastScrollerStateChange(true);
                }
                // fall through: the list goes where the finger is
            case MotionEvent.ACTION_MOVE:
                float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                place(fraction);
                scrollTo(fraction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrolling = false;
                mBubble.setVisibility(INVISIBLE);
                if (mListener != null) {
                    mListener.onFastScrollerStateChange(false);
                }
                return true;
        }
        return false;
    }

    private void scrollTo(float fraction) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.min(count - 1, (int) (fraction * count));
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        if (adapter instanceof BubbleTextCreator) {
            mBubble.setText(((BubbleTextCreator) adapter).onCreateBubbleText(position));
        }
    }
}
