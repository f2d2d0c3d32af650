/*
 * Adds a collapsible toolbar on top of BaseActivity. onCreate relies on the superclass having
 * already set the layout, then looks up the AppBarLayout, back and close icons, title and
 * right-side views, makes the back area finish the activity, and raises the bar's elevation on API
 * 21+. The protected helpers change the back style, title, bar alpha and visibility;
 * hideOrShowToolbar slides the bar and tracks its state in mIsHidden.
 */
package com.lanbelio.client.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;

public abstract class ToolbarActivity extends BaseActivity {
    protected AppBarLayout mAppBar;
    //头部view
    protected ImageView closeIv;
    protected ImageView backIv;
    protected TextView left_tab;
    /**
     * True while the bar is slid off screen; only hideOrShowToolbar changes it.
     */
    protected boolean mIsHidden = false;
    protected TextView toolbar_title;
    protected LinearLayout back_ll;
    protected View img1Frame;
    protected View rightIv1;  //第一个view
    protected TextView rightOperatorTv;  //操作功能view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first so the layout is inflated before the lookups below.
        super.onCreate(savedInstanceState);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        closeIv = (ImageView) findViewById(R.id.closeIv);
        backIv = (ImageView) findViewById(R.id.backIv);
        left_tab = (TextView) findViewById(R.id.left_tab);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        back_ll = (LinearLayout) findView(R.id.back_ll);

        img1Frame = findView(R.id.img1Frame);
        rightIv1 = findView(R.id.right_tab_img1);
        rightOperatorTv = (TextView) findViewById(R.id.rightOperatorTv);

        // Replaces any back listener set earlier; setOnBack can override it.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBar.setElevation(10.6f);
        }
    }

    protected void setOnBack(View.OnClickListener l) {
        back_ll.setOnClickListener(l);
    }

    /**
     * Type 1 shows only the close icon; any other value shows the back arrow and left label
     * instead.
     */
    protected void setBackStyle(int type) {
        if (type == 1) {
            closeIv.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.GONE);
            left_tab.setVisibility(View.GONE);
        } else {
            closeIv.setVisibility(View.GONE);
            backIv.setVisibility(View.VISIBLE);
            left_tab.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitle(String title) {
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
    }

    /**
     * The colour is applied before the title text.
     */
    protected void setTitle(String title, int color) {
        toolbar_title.setTextColor(color);
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
    }


    protected void setAppBarAlpha(float alpha) {
        mAppBar.setAlpha(alpha);
    }

    /**
     * Slides the bar up by its own height, or back to 0 when hidden, with a decelerating
     * animation. The flag flips as soon as the animation starts, so a second call reverses the
     * direction right away.
     */
    protected void hideOrShowToolbar() {
        mAppBar.animate()
                .translationY(mIsHidden ? 0 : -mAppBar.getHeight())
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        mIsHidden = !mIsHidden;
    }


}
