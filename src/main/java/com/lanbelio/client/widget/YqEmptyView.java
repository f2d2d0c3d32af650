/*
 * Placeholder overlay with a loading panel and a no-data panel inflated from empty_yq_view.
 * resetAsFetching shows the overlay with the loading panel and calls onFetching. resetAsEmpty
 * swaps to the no-data panel with an optional tap handler. resetAsComplete hides the overlay, and
 * onVisibilityChanged turns that hiding into an onFetchingComplete call.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbelio.client.R;

/**
 * 开始加载时调用 {@link #resetAsFetching()} 重置状态
 * 加载完成时调用 {@link #resetAsComplete()} 重置状态
 * 没有数据时调用 {@link #resetAsEmpty()} 显示无数据的界面
 */
public class YqEmptyView extends FrameLayout {

    public YqEmptyView(Context context) {
        this(context, null);
    }

    public YqEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YqEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private View mLoadingView;
    private   View mNodateView;
    private   ImageView mNoDateImageView;
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.empty_yq_view, this);
        mLoadingView = findViewById(R.id.rl_loading_data);
        mNodateView =  findViewById(R.id.rl_no_data);
        mNoDateImageView = (ImageView) findViewById(R.id.iv_no_data);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes. onFetchingComplete
        // therefore fires whenever the view itself or any ancestor becomes GONE, not only from
        // resetAsComplete.
        if (visibility == GONE) {
            if (listener != null) {
                listener.onFetchingComplete();
            }
        }
    }

    /**
     * All three overloads set the image of the no-data panel's iv_no_data view.
     */
    public void setLoadingImage(int res) {
        mNoDateImageView.setImageResource(res);
    }
    public void setLoadingImage(Drawable d) {
        mNoDateImageView.setImageDrawable(d);
    }
    public void setLoadingImage(Bitmap b) {
        mNoDateImageView.setImageBitmap(b);
    }

    public interface FetchingListener {
        void onFetching();
        void onFetchingComplete();
    }
    private FetchingListener listener;

    public void resetFetchingListener(FetchingListener listener) {
        this.listener = listener;
    }

    public void resetAsFetching() {
        setVisibility(View.VISIBLE);
        // Drops any retry listener left by resetAsEmpty, so taps during loading run nothing.
        setOnClickListener(null);
        mLoadingView.setVisibility(View.VISIBLE);
        mNodateView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFetching();
        }
    }

    public void resetAsComplete() {
        setVisibility(View.GONE);
    }

    public void resetAsEmpty() {
        resetAsEmpty(null);
    }
    /**
     * Leaves the overlay's own visibility alone, so the no-data panel appears only if the overlay
     * is already visible, as it is after resetAsFetching. A null listener, as passed by
     * resetAsEmpty(), means taps do nothing.
     */
    public void resetAsEmpty(OnClickListener listener) {
        mLoadingView.setVisibility(View.GONE);
        mNodateView.setVisibility(View.VISIBLE);
        setOnClickListener(listener);
    }

}
