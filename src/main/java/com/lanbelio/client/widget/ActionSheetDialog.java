/*
 * builder() must run before every other method, since they all use the dialog, title or box it
 * creates. It makes a full-width window at the bottom: a white rounded box holding a hidden title
 * and the items, and a separate cancel box below it. itemCount numbers the items as they are
 * added. Whether an item gets a divider above it depends on the title's visibility at that moment,
 * so setTitle before the first addSheetItem puts a divider under the title.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * Bottom sheet of choices built by chained calls: builder() makes the dialog, setTitle and
 * addSheetItem fill it, show() opens it. Items are numbered from 1 in the order added, and a tap
 * hands that number to the item's listener, then closes the sheet; "取消" below only closes it.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleTv;
    private LinearLayout content;
    /**
     * Count of items added so far, which is also the number given to the latest one.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(8);
        // 8dp on the sides and below, none on top.
        frame.setPadding(margin, 0, margin, margin);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundDrawable(roundBox());
        frame.addView(content);

        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(0xFF8F8F8F);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleTv.setPadding(dp(10), dp(14), dp(10), dp(14));
        titleTv.setVisibility(View.GONE);
        content.addView(titleTv);

        TextView cancel = makeItem("取消", 0xFF333333);
        cancel.setBackgroundDrawable(roundBox());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; it has no listener.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = margin;
        frame.addView(cancel, cancelParams);

        dialog = new Dialog(context);
        // Android needs the window feature requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(frame);
        Window window = dialog.getWindow();
        // The transparent window background lets only the two rounded boxes show. Bottom gravity
        // and full width make it a sheet.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment, so the first item gets 1.
        final int which = ++itemCount;
        // A divider goes above every item but one that would be first in the box.
        if (which > 1 || titleTv.getVisibility() == View.VISIBLE) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Red gets the red text colour; any other value, null too, gets the dark one.
        TextView item = makeItem(name, color == SheetItemColor.Red ? 0xFFFD4A2E : 0xFF333333);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the sheet still closes.
                if (listener != null) {
                    listener.onClick(which);
                }
                dialog.dismiss();
            }
        });
        // Each item is a fixed 48dp row as wide as the box.
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView makeItem(String text, int color) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return item;
    }

    private GradientDrawable roundBox() {
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setCornerRadius(dp(8));
        return box;
    }

    private int dp(float dp) {
        return Dimensions.dip2px(context, dp);
    }

    public interface OnSheetItemClickListener {
        /**
         * which counts from 1, in the order the items were added.
         */
        void onClick(int which);
    }

    public enum SheetItemColor {
        Black, Red
    }

    public static class SheetItem {
        public String name;
        public SheetItemColor color;

        public SheetItem(String name, SheetItemColor color) {
            this.name = name;
            this.color = color;
        }
    }
}
