/*
 * Stands in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): a layout holding one target view
 * with a refresh header above it and a load-more footer below it. Pulling the target down past the
 * header's height, or up past the footer's, refreshes or loads more; setRefreshing(true) and
 * setLoadingMore(true) do the same from code, and passing false puts the target back.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mDragging;
    /** True while the header is pulled, false while the footer is. */
    private boolean mPullDown;
    /** How far the target is moved: positive downwards, negative upwards. */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;

    /**
     * Only this three-argument constructor is given, unlike the library, which also has the one-
     * and two-argument ones, so this stub can't be inflated from XML, where LayoutInflater calls
     * the two-argument form.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header);
    }

    public void setLoadMoreFooterView(View footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing || refreshing && mLoadingMore) {
            return;
        }
        if (refreshing) {
            begin(true, true);
            release(true);
        } else {
            complete(mHeader);
            mRefreshing = false;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || loadingMore && mRefreshing) {
            return;
        }
        if (loadingMore) {
            begin(false, true);
            release(true);
        } else {
            complete(mFooter);
            mLoadingMore = false;
        }
    }

    /** The target is the child that is neither the header nor the footer. */
    private View target() {
        // The library finds its children by the ids swipe_refresh_header, swipe_target and
        // swipe_load_more_footer; this stub instead takes the first child that is neither the
        // header nor the footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** The header or footer being pulled, or null when there is none. */
    private View pulled() {
        return mPullDown ? mHeader : mFooter;
    }

    private void begin(boolean pullDown, boolean automatic) {
        mPullDown = pullDown;
        View view = pulled();
        if (view != null) {
            ((SwipeTrigger) view).onPrepare();
            if (automatic) {
                moveTo(pullDown ? view.getMeasuredHeight() : -view.getMeasuredHeight(), true);
            }
        }
    }

    /** Ends a pull: starts the refresh or load when forced or pulled far enough, else goes back. */
    private void release(boolean force) {
        View view = pulled();
        if (view != null) {
            ((SwipeTrigger) view).onRelease();
        }
        int height = view == null ? 0 : view.getMeasuredHeight();
        if (!force && Math.abs(mOffset) < height) {
            moveTo(0, false);
            ((SwipeTrigger) view).onReset();
        } else if (mPullDown) {
            mRefreshing = true;
            if (view != null) {
                ((SwipeRefreshTrigger) view).onRefresh();
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else {
            mLoadingMore = true;
            if (view != null) {
                ((SwipeLoadMoreTrigger) view).onLoadMore();
            }
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    private void complete(View view) {
        if (view != null) {
            ((SwipeTrigger) view).onComplete();
        }
        // On completion the target drops straight back to offset 0, where the library scrolls it
        // back over time.
        mOffset = 0;
        requestLayout();
        if (view != null) {
            ((SwipeTrigger) view).onReset();
        }
    }

    private void moveTo(int offset, boolean automatic) {
        // The offset is set at once and shows on the next layout pass, with none of the library's
        // scroll animation, and onMove always gets isComplete false, while the library passes true
        // as it scrolls back after a finished refresh or load.
        mOffset = offset;
        View view = pulled();
        if (view != null) {
            ((SwipeTrigger) view).onMove(offset, false, automatic);
        }
        requestLayout();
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
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View target = target();
                if (!mDragging && !mRefreshing && !mLoadingMore && target != null && Math.abs(dy) > mTouchSlop) {
                    // A pull starts only when the target can't scroll further that way itself.
                    mDragging = dy > 0
                            ? mRefreshEnabled && mHeader != null && !target.canScrollVertically(-1)
                            : mLoadMoreEnabled && mFooter != null && !target.canScrollVertically(1);
                    if (mDragging) {
                        begin(dy > 0, false);
                    }
                }
                if (mDragging) {
                    // The target follows the finger at half its speed.
                    int offset = (int) dy / 2;
                    moveTo(mPullDown ? Math.max(0, offset) : Math.min(0, offset), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(false);
                }
                break;
        }
        return mDragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = target();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooter != null) {
            measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            int footerTop = b - t - getPaddingBottom() + mOffset;
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerTop + mFooter.getMeasuredHeight());
        }
    }
}
