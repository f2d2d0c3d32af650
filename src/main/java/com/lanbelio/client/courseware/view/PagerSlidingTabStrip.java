/*
 * A scrolling row of text tabs with an indicator line under the selected one, an underline across
 * the bottom and dividers between the tabs. The tabs come either from setTabs (a tap selects the
 * tab and tells the OnTabClickListener) or from a ViewPager's page titles (a tap turns the pager,
 * the indicator follows its scrolling and each newly selected page is told to the PageChange
 * listener). The style setters may be called before or after the tabs are made.
 */
package com.lanbelio.client.courseware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void OnTabClick(int position);
    }

    public interface PageChange {
        void pageChange(int position);
    }

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private OnTabClickListener mTabClickListener;
    private PageChange mPageChange;

    /**
     * The tab drawn in the selected text colour. It changes on a tap or in onPageSelected, while
     * mScrollPosition and mScrollOffset move during a drag, so the colour and the indicator can
     * briefly point at different tabs.
     */
    private int mSelected;
    /** The page the indicator is drawn from and how far it has moved on to the next one. */
    private int mScrollPosition;
    private float mScrollOffset;

    private int mTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF000000;
    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerWidth;
    private int mDividerPadding;
    private int mTabPadding;
    private int mTabBackground;
    private boolean mAllCaps = true;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower,
        // so the weights set in addTab can spread them out. setWillNotDraw(false) is needed
        // because onDraw paints the indicator, underline and dividers.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults are converted from dp. The public setters take px and replace these values
        // directly.
        mTextSize = dp(12);
        mIndicatorHeight = dp(8);
        mUnderlineHeight = dp(2);
        mDividerWidth = dp(1);
        mDividerPadding = dp(12);
        mTabPadding = dp(24);
    }

    /**
     * Truncates to int. For example, 12 dp at density 1.5 gives 18 px, and 1 dp at density 0.75
     * gives 0 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the tabs and the tab listener; a null listener clears it. Without a pager, the
     * selection and indicator go back to the first tab. With a pager they are kept, so titles can
     * be changed (for example, to add a count) without losing the current page.
     */
    public void setTabs(String[] titles, OnTabClickListener listener) {
        mTabClickListener = listener;
        // The old tabs go with their click listeners. The new ones get the current style in
        // updateTabStyles.
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        if (mPager == null) {
            mSelected = 0;
            mScrollPosition = 0;
            mScrollOffset = 0;
        }
        updateTabStyles();
    }

    /**
     * Makes the tabs from the pager's page titles and follows its pages; pageChange, when not
     * null, becomes the PageChange listener.
     */
    public void setViewPager(ViewPager pager, PageChange pageChange) {
        mPager = pager;
        // A null pageChange keeps any listener set earlier, for example by setPageListener.
        if (pageChange != null) {
            mPageChange = pageChange;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the indicator and the scroll follow the drag. The text colours change in
                // onPageSelected.
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mPageChange != null) {
                    mPageChange.pageChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabsContainer.removeAllViews();
        // A pager with no adapter gives no tabs, and a null page title becomes an empty tab.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Starts at the pager's current page, so attaching to a pager that has already been turned
        // marks the right tab.
        mSelected = pager.getCurrentItem();
        mScrollPosition = mSelected;
        mScrollOffset = 0;
        updateTabStyles();
    }

    public void setPageListener(PageChange pageChange) {
        mPageChange = pageChange;
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pager, the tap only turns it, and the selection and scroll then come from
                // the page listener. Without a pager, the strip updates itself here.
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                } else {
                    select(position);
                    mScrollPosition = position;
                    mScrollOffset = 0;
                    scrollToTab(position, 0);
                }
                if (mTabClickListener != null) {
                    mTabClickListener.OnTabClick(position);
                }
            }
        });
        // Uses wrap_content with weight 1, so each tab takes its text width plus padding, plus an
        // equal share of any spare width.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int position) {
        mSelected = position;
        updateTabStyles();
    }

    /**
     * Restyles every tab, so it runs after each text or background setter and after each
     * selection. A background resource of 0 clears the background.
     */
    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setBackgroundResource(mTabBackground);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setAllCaps(mAllCaps);
            tab.setTextColor(i == mSelected ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    /** Scrolls so that the tab being moved to sits at the left, past the tab before it. */
    private void scrollToTab(int position, float offset) {
        // A position with no tab leaves the scroll as it is.
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // For example, position 2, offset 0.5, a tab with left 300 and width 100, and a previous
        // tab of width 120 give x = 300 + 50 - 120 = 230. This keeps the previous tab in view, and
        // the result is clamped at 0 near the start.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        View previous = mTabsContainer.getChildAt(position - 1);
        if (previous != null) {
            x -= previous.getWidth();
        }
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // Clamped to the last tab in case the saved position lies past the tabs, for example after
        // setTabs leaves fewer of them.
        View current = mTabsContainer.getChildAt(Math.min(mScrollPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mScrollPosition + 1);
        // Mid-drag, each edge moves proportionally toward the next tab's edge. For example, offset
        // 0.25 from left 0 toward a next left of 200 gives a left of 50.
        if (mScrollOffset > 0f && next != null) {
            left += mScrollOffset * (next.getLeft() - left);
            right += mScrollOffset * (next.getRight() - right);
        }
        mPaint.setColor(mIndicatorColor);
        // Drawn before the underline, so where the two overlap, the underline paints over the
        // bottom of the indicator.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        mPaint.setColor(mDividerColor);
        // Draws one divider after each tab except the last, inset by mDividerPadding from the top
        // and bottom.
        for (int i = 0; i < count - 1; i++) {
            int x = mTabsContainer.getChildAt(i).getRight();
            canvas.drawRect(x, mDividerPadding, x + mDividerWidth, height - mDividerPadding, mPaint);
        }
    }

    /** Size in px. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    /**
     * The line-colour and height setters only redraw. The text and background setters go through
     * updateTabStyles to restyle the TextViews.
     */
    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /** Height in px. */
    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    /** Height in px. */
    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    /** A drawable resource for each tab's background; 0 for none. */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }

    public void setAllCaps(boolean allCaps) {
        mAllCaps = allCaps;
        updateTabStyles();
    }
}
