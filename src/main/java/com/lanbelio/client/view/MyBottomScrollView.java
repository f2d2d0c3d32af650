/*
 * Calls a listener when a scroll leaves the bottom of the content visible. It does so on every
 * such scroll, or, once onlyOnBorderFirst(true) is set, not again after the bottom has been
 * reached.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

/**
 * etc: 滑动到底部时回调的ScrollView
 */
public class MyBottomScrollView extends ScrollView {
    private OnBorderListener onBorderListener;
    private boolean onlyFirst = false; //是否只检测是否达到边界一次
    /**
     * Set when the bottom is reached and never cleared, so with onlyFirst enabled the callback
     * stops for the rest of the view's life.
     */
    private boolean bottomFlag = false;

    public MyBottomScrollView(Context context) {
        super(context);
    }

    public MyBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    /**
     * 仅在第一次滑到底部时回调onBottom方法
     *
     * @param onlyFirst true则只回调一次
     */
    public void onlyOnBorderFirst(boolean onlyFirst) {
        this.onlyFirst = onlyFirst;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!onlyFirst || !bottomFlag) {
            doOnBorderListener();
        }

    }

    private void doOnBorderListener() {
        // Bottom
        View contentView = getChildAt(0);
        // The bottom counts as reached when the child's measured height fits within scrollY plus
        // the inner height: a 2000 px child in a 1000 px view without padding reaches it at
        // scrollY 1000; with no listener set, bottomFlag stays false.
        if (null != contentView && contentView.getMeasuredHeight() <= getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()
                && null != onBorderListener) {
            Log.d("MyScrollView", "onBottom");
            bottomFlag = true;
            onBorderListener.onBottom();
        }
    }

    public interface OnBorderListener {
        void onBottom();
    }
}
