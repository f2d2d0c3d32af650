/*
 * The "more" menu of the courseware detail screens: a drop-down under the title frame, lined up
 * with the right edge of the "more" icon, with one row per tag (转发, 收藏, 下载...). A tap on a row
 * closes the menu and hands the tag to the OnTagClickListener; a tap outside only closes it.
 */
package com.lanbelio.client.courseware.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.R;

import java.util.List;

public class PopupWindowMaker {

    public interface OnTagClickListener {
        void OnTagClick(String tag);
    }

    private final ImageView mMoreIv;
    private final View mTitleFrame;
    private final LayoutInflater mInflater;
    private final LinearLayout mContent;
    private final PopupWindow mPopupWindow;

    public PopupWindowMaker(Context context, ImageView moreIv, View titleFrame) {
        mMoreIv = moreIv;
        mTitleFrame = titleFrame;
        mInflater = LayoutInflater.from(context);
        mContent = (LinearLayout) mInflater.inflate(R.layout.popu_window_screen_layout, null);
        mPopupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside the menu close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    /** Replaces the rows with one per tag, in order. */
    public void setTags(List<String> tags, final OnTagClickListener listener) {
        mContent.removeAllViews();
        for (final String tag : tags) {
            TextView row = (TextView) mInflater.inflate(R.layout.popu_item_layout, mContent, false);
            row.setText(tag);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (listener != null) {
                        listener.OnTagClick(tag);
                    }
                }
            });
            mContent.addView(row);
        }
    }

    public void show() {
        if (mPopupWindow.isShowing()) {
            return;
        }
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] icon = new int[2];
        int[] frame = new int[2];
        mMoreIv.getLocationInWindow(icon);
        mTitleFrame.getLocationInWindow(frame);
        int x = icon[0] + mMoreIv.getWidth() - mContent.getMeasuredWidth() - frame[0];
        mPopupWindow.showAsDropDown(mTitleFrame, x, 0);
    }

    public void hide() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
