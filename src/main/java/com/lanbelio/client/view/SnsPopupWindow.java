package com.lanbelio.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.bean.ActionItem;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;

/**
 * The like/comment menu of a circle post, opened to the left of the post's menu button. Item 0 is
 * the like action (its title is switched between "赞" and "取消" by the holder, then update()
 * shows it), item 1 is "转发", item 2 "评论"; a tap reports the item and its index, then closes the
 * menu.
 */
public class SnsPopupWindow extends PopupWindow {
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private ArrayList<TextView> itemViews = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private LinearLayout content;

    public SnsPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF4C5154);
        background.setCornerRadius(Dimensions.dip2px(context, 4));
        content.setBackgroundDrawable(background);
        mActionItems.add(new ActionItem("赞"));
        mActionItems.add(new ActionItem("转发"));
        mActionItems.add(new ActionItem("评论"));
        for (int i = 0; i < mActionItems.size(); i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFF3A3E40);
                content.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(Dimensions.dip2px(context, 20), Dimensions.dip2px(context, 10),
                    Dimensions.dip2px(context, 20), Dimensions.dip2px(context, 10));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
            content.addView(item);
            itemViews.add(item);
        }
        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Shows the current item titles.
     */
    @Override
    public void update() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }

    /**
     * Opens to the left of the anchor, centred on it vertically.
     */
    public void showPopupWindow(View anchor) {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xoff = -content.getMeasuredWidth() - Dimensions.dip2px(anchor.getContext(), 6);
        int yoff = -(anchor.getHeight() + content.getMeasuredHeight()) / 2;
        showAsDropDown(anchor, xoff, yoff);
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
