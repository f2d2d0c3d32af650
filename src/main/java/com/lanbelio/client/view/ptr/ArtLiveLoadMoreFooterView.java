/*
 * Load-more footer for a SwipeToLoadLayout whose image turns as the footer is pulled up and spins
 * with a rotate animation while loading. The image is looked up after XML inflation. onMove sets
 * its rotation from the drag distance, onLoadMore starts the animation, and onReset clears it
 * before the next pull.
 */
package com.lanbelio.client.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.lanbelio.client.R;

public class ArtLiveLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    private ImageView loadingIV;

    private int mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);

    public ArtLiveLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ArtLiveLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtLiveLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingIV = (ImageView) findViewById(R.id.loadMoreFootloading);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // y is negative while the footer is pulled, and rotation starts once the pull passes half
        // the footer height. Example with a height of 100: y = -80 gives (50 - 80) / 100 = -0.3,
        // so the image turns -108 degrees. Deeper pulls turn it further counter-clockwise.
        if (y < -mFooterHeight / 2) {
            float percent = (float) ((mFooterHeight / 2 + y)) / (mFooterHeight);
            int angle = Float.valueOf(360 * percent).intValue();
            loadingIV.setRotation(angle);
        }
    }

    @Override
    public void onLoadMore() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ptr_rotate_loading);
        loadingIV.setAnimation(animation);
        loadingIV.startAnimation(animation);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        // Clearing the animation stops the loading spin, so the next pull starts again from the
        // drag-driven rotation.
        loadingIV.clearAnimation();
    }
}
