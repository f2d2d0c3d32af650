/*
 * A LinearLayout of page-indicator dots. setPoints builds one clickable dot per page, and
 * setChoosed highlights one dot and resets the rest. A click reports the dot's index to the
 * listener. Each dot's ImageView keeps its current drawable id in its tag, so setChoosed can skip
 * dots that already show the plain image.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class PointsView extends LinearLayout {

    /**
     * Inner ImageView of each dot, in child order. It is filled by createPoint, so it must be
     * created before createPoint runs.
     */
    private List<ImageView> mPointViews;
    private OnPointClickListener mOnPointClickListener;

    public PointsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPointClickListener(OnPointClickListener onPointClickListener) {
        this.mOnPointClickListener = onPointClickListener;
    }

    public void setPoints(int size) {
        // Dots are rebuilt only when the count changes; calling again with the same size keeps the
        // existing dots and their highlight.
        if (mPointViews == null || mPointViews.size() != size) {
            removeAllViews();
            mPointViews = new ArrayList<>();

            for (int i=0; i<size; i++) {
                View view = createPoint();
                addView(view);
                // Per-iteration copy of i, so each handler reports its own index.
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPointClickListener != null) {
                            mOnPointClickListener.onPointClick(index);
                        }
                    }
                });
            }
        }
    }

    public void setChoosed(int choose) {
        // An index past the last dot is ignored. A negative index passes and just resets every dot
        // to d3.
        if (mPointViews == null || choose > mPointViews.size()-1) {
            return;
        }

        for (int i=0; i<mPointViews.size(); i++) {
            ImageView imageView = mPointViews.get(i);
            // The tag holds the drawable id last set; createPoint always sets it, so the cast sees
            // an Integer for dots built here.
            int nowRSID = (int) imageView.getTag();
            if (i == choose) {
                imageView.setImageResource(R.drawable.d4);
                imageView.setTag(R.drawable.d4);
            } else if (nowRSID != R.drawable.d3) {
                imageView.setImageResource(R.drawable.d3);
                imageView.setTag(R.drawable.d3);
            }
        }
    }

    private View createPoint() {

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The 10dp side padding around each 7dp dot sets the spacing between dots.
        relativeLayout.setPadding(Dimensions.dip2px(10), 0, Dimensions.dip2px(10), 0);
        LinearLayout.LayoutParams layoutParams_ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        relativeLayout.setLayoutParams(layoutParams_ll);

        ImageView point = new ImageView(getContext());
        point.setImageResource(R.drawable.d1);
        RelativeLayout.LayoutParams layoutParams_rl = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(Dimensions.dip2px(7), Dimensions.dip2px(7)));
        point.setLayoutParams(layoutParams_rl);
        relativeLayout.addView(point);

        point.setTag(R.drawable.d1);
        // The inner ImageView is recorded for setChoosed, while the returned wrapper is what
        // receives the click listener.
        mPointViews.add(point);
        return relativeLayout;
    }

    public interface OnPointClickListener {
        void onPointClick(int index);
    }
}
