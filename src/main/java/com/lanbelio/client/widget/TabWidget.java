/*
 * Horizontal bottom tab bar built from the main_tab_name string array. Each label gets an inflated
 * tab_item with an icon checkbox, a label, a count badge and a red dot, and the tabs are weighted
 * equally across the width. The views for each tab are kept in parallel lists indexed by tab
 * position, which the badge, dot and selection methods look up. A tap reports onTabSelected,
 * preceded by onDoubleSelected when the same tab is tapped again within 500 ms, then recolors the
 * tabs so only the tapped one is checked.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class TabWidget extends LinearLayout {

    private OnTabSelectedListener mTabListener;
    /**
     * Icon backgrounds by tab position: tab i takes mDrawableIds[i]. This array therefore holds
     * one id per label, and its length is also the tab count that setTabBarDisplay walks.
     */
    private int[] mDrawableIds = { R.drawable.main_tab_official,
            R.drawable.main_tab_home, R.drawable.main_tab_found,
            R.drawable.main_tab_user };

    private List<CheckedTextView> mCheckedTVs = new ArrayList<CheckedTextView>();
    private List<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
    private CharSequence[] mLabels;
    private List<View> mTabViews = new ArrayList<View>();
    private List<TextView> mTextViews = new ArrayList<TextView>();
    private List<ImageView> mPointViews = new ArrayList<ImageView>();
    /**
     * Times of the latest and previous tap on any tab, in ms. They are shared by all tabs and used
     * to detect a double tap.
     */
    private long mCurTime = 0;
    private long mLastTime;
    private static final int MAX_COUNT = 99;
    /**
     * Index of the last tapped tab; starts at 0.
     */
    private int mCurIndex;
    private static final String tag = "MyTabWidget";

    public TabWidget(Context context) {
        super(context);
        init(context);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.common_btn_selector);
        mLabels = getResources().getStringArray(R.array.main_tab_name);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Width 0 with weight 1 splits the bar's width evenly among the tabs.
        LayoutParams params =  new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        int size = mLabels.length;
        for (int i = 0; i < size; i++) {
            // Copied to a final local so each click listener keeps its own tab index.
            final int index = i;
            View view = inflater.inflate(R.layout.tab_item, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.tab_item_img);
            checkBox.setBackgroundResource(mDrawableIds[i]);

            CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.item_name);
            textView.setText(mLabels[index]);

            TextView textView_num = (TextView) view.findViewById(R.id.message_item_new_cnt);
            textView_num.setText("");

            ImageView pointIv = (ImageView) view.findViewById(R.id.tab_item_point);
            mPointViews.add(pointIv);

            addView(view, params);
            mCheckedTVs.add(textView);
            mCheckBoxes.add(checkBox);
            mTabViews.add(view);
            mTextViews.add(textView_num);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: tab 2 tapped at 1000 ms and again at 1300 ms gives a gap of 300 <
                    // 500 with mCurIndex 2, so onDoubleSelected(2) fires and then
                    // onTabSelected(2). Tapping tab 1 and then tab 2 within 500 ms is not a double
                    // tap, because mCurIndex is still 1.
                    mLastTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    if( mCurIndex == index && ((mCurTime - mLastTime) < 500) ) {
                        if( mTabListener != null ) {
                            mTabListener.onDoubleSelected(index);
                        }
                    }
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(index);
                    }
                    mCurIndex = index;
                    setTabBarDisplay(context, index);
                }
            });
        }
    }

    /**
     * Fills the count badge and sets its visibility. Counts above MAX_COUNT read 99+ on the point2
     * background, counts from 10 to 99 show the number on point2, and anything lower shows on
     * point1. For example, num 150 gives 99+, 42 gives 42 on point2 and 3 gives 3 on point1.
     * Positions at or past the tab count are ignored.
     */
    public void setIndicateDisplay(Context context, int position, boolean visible, long num) {
        int size = mTextViews.size();
        if (size > position) {
            TextView tv = mTextViews.get(position);
            if (num > MAX_COUNT) {
                tv.setText(MAX_COUNT + "+");
                tv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.point2));
            } else if(num > 9){
                tv.setText("" + num);
                tv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.point2));
            } else {
                tv.setText("" + num);
                tv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.point1));
            }
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Same badge with no text on the point1 background, used as a plain marker.
     */
    public void setIndicateDisplay(Context context, int position, boolean visible) {
        int size = mTextViews.size();
        if (size > position) {
            TextView tv = mTextViews.get(position);
            tv.setText("");
            tv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.point1));
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    // 设置红点显示
    public void setRedPonitDisplay(int position, boolean visible) {
        int size = mPointViews.size();
        if (size > position) {
            ImageView ivPointView = mPointViews.get(position);
            ivPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checks the icon and label at index and colors that label green, while unchecking and graying
     * all the others. An index outside the range leaves every tab unchecked.
     */
    public void setTabBarDisplay(Context context, int index) {
        int size = mDrawableIds.length;
        for (int i = 0; i < size; i++) {
            if (i == index) {
                mCheckBoxes.get(i).setChecked(true);
                mCheckedTVs.get(i).setChecked(true);
                mCheckedTVs.get(i).setTextColor(Color.rgb(50, 190, 120));
                continue;
            }
            mCheckBoxes.get(i).setChecked(false);
            mCheckedTVs.get(i).setChecked(false);
            mCheckedTVs.get(i).setTextColor(Color.rgb(128, 128, 128));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Non-EXACTLY modes contribute 0. With wrap_content, the width therefore comes from the
        // LinearLayout measure and the height from the background drawable's intrinsic height; an
        // exact size only raises these minimums.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthSpecSize = 0;
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightSpecSize = 0;
        }

        int width = Math.max(getMeasuredWidth(), widthSpecSize);
        int height = Math.max(getBackground().getIntrinsicHeight(), heightSpecSize);

        setMeasuredDimension(width, height);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabListener = listener;
    }
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
        void onDoubleSelected(int index);
    }
}
