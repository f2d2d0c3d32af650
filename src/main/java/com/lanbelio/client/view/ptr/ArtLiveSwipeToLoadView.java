/*
 * SwipeToLoadLayout that builds its own refresh header and load-more footer from the artlive
 * header and footer layouts once its XML has been inflated, rather than taking them from the
 * layout file.
 */
package com.lanbelio.client.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanbelio.client.R;

public class ArtLiveSwipeToLoadView extends SwipeToLoadLayout {
    public ArtLiveSwipeToLoadView(Context context) {
        this(context, null);
    }

    public ArtLiveSwipeToLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveSwipeToLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshTextColor(int color) {
    }

    public void setLoadMoreColor(int color) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated with attachToRoot false, so this layout only supplies the layout params;
        // setRefreshHeaderView and setLoadMoreFooterView then hand the views over. This runs after
        // super.onFinishInflate, once the XML children exist.
        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.ptr_layout_artlive_header, this, false);
        View footer = LayoutInflater.from(getContext())
                .inflate(R.layout.ptr_layout_artlive_footer, this, false);

        setRefreshHeaderView(header);
        setLoadMoreFooterView(footer);
    }
}
