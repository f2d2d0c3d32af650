/*
 * Refresh header for a SwipeToLoadLayout whose image turns as the header is pulled down and spins
 * with a rotate animation while refreshing. The image is found after XML inflation. onMove sets
 * its rotation from the drag distance, onRefresh starts the animation, and onReset clears it
 * before the next pull.
 */
package com.lanbelio.client.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.lanbelio.client.R;

public class ArtLiveRefreshHeaderView extends SwipeRefreshHeaderLayout {
    private ImageView loadingIV;

    private int mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);

    public ArtLiveRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ArtLiveRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingIV = (ImageView) findViewById(R.id.refreshHeadLoading);
    }

    @Override
    public void onRefresh() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ptr_rotate_loading);
        loadingIV.setAnimation(animation);
        loadingIV.startAnimation(animation);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Rotation starts once the pull passes half the header height. Example with a height of
        // 100: y = 80 gives (80 - 50) / 100 = 0.3, so 108 degrees, and y = 150 gives a full
        // 360-degree turn.
        if (y > mHeaderHeight / 2) {
            float percent = (float) (y - mHeaderHeight / 2) / (mHeaderHeight);
            int angle = Float.valueOf(360 * percent).intValue();
            loadingIV.setRotation(angle);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        // Clearing the animation stops the refresh spin so the header starts the next pull without
        // it.
        loadingIV.clearAnimation();
    }
}
