/*
 * Assembles the face picker from a pager of face pages, a row of page dots and a horizontal strip
 * of category icons, and keeps the three in step. Paging updates the dots for the category that
 * holds the new page and moves the strip's highlight. Tapping a category jumps to its first page,
 * and tapping a dot jumps within the current category. All page-to-category mapping goes through
 * CustomFaceConversionUtil, whose data must be loaded before this view is inflated.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanbelio.client.R;

public class FaceView extends FrameLayout {
    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mNavigation;
    private PointsView mPointsView;
    private RecyclerView mRecyclerView;

    private FaceViewPageItemAdapter mFaceViewItemAdapter;
    private CateItemAdapter mCateItemAdapter;

    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.chat_view_face, null, false);
        addView(view);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_contains);
        mNavigation = (LinearLayout) view.findViewById(R.id.iv_image);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cate);
        mPointsView = (PointsView) view.findViewById(R.id.iv_image);

        // Order matters: the strip and pager need their views found first, and resetPointsView
        // reads the pager's current page.
        initRecyclerView();
        initViewPager();
        resetPointsView();
    }

    private void initRecyclerView() {
        mCateItemAdapter = new CateItemAdapter(mContext, mRecyclerView);
        mRecyclerView.setAdapter(mCateItemAdapter);
        mCateItemAdapter.setOnItemClickListener(new CateItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FaceCate faceCate) {
                // Jumps straight to the category's first page without animation; the resulting
                // page change then moves the highlight.
                mViewPager.setCurrentItem(faceCate.mStartIndex, false);
            }
        });

        // Highlights the category that owns page 0 before any paging happens.
        FaceCate faceCate = CustomFaceConversionUtil.getInstace().getFaceCate(0);
        mCateItemAdapter.setChoosed(faceCate);
    }

    private void initViewPager() {
        mFaceViewItemAdapter = new FaceViewPageItemAdapter(mContext);
        mViewPager.setAdapter(mFaceViewItemAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots and highlight are rebuilt on every page change, including jumps made by
                // code.
                resetPointsView();

                FaceCate faceCate = CustomFaceConversionUtil.getInstace().getFaceCate(position);
                mCateItemAdapter.setChoosed(faceCate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetPointsView() {
        int pageIndex = mViewPager.getCurrentItem();
        final FaceCate faceCate = CustomFaceConversionUtil.getInstace().getFaceCate(pageIndex);
        // When no category holds the page, the dots keep their previous state.
        if (faceCate != null) {
            // One dot per page of the category, with the page's offset inside it chosen: start 3,
            // count 4 and page 5 give 4 dots with dot 2 chosen.
            mPointsView.setPoints(faceCate.mCount);
            mPointsView.setChoosed(pageIndex - faceCate.mStartIndex);
            mPointsView.setOnPointClickListener(new PointsView.OnPointClickListener() {
                @Override
                public void onPointClick(int index) {
                    // In that example, dot 0 leads back to page 3, with animation.
                    int nextPageIndex = faceCate.mStartIndex + index;
                    mViewPager.setCurrentItem(nextPageIndex, true);
                }
            });
        }
    }

    public void setOnFaceClickListener(OnFaceClickListener onFaceClickListener) {
        // Forwards to the pager adapter, which exists once the constructor has run.
        mFaceViewItemAdapter.setOnFaceClickListener(onFaceClickListener);
    }
}
