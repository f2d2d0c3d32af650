/*
 * builder() must run before every other method, since they use the dialog, message view and button
 * bar it creates. The setters only make button views, and show() places them into the bar. Calling
 * a button setter again replaces that button. show() clears the bar first, so it can be called
 * more than once. The width is divided before it is multiplied, e.g. 1079 gives 215 * 4 = 860.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * The app's own prompt, built by chained calls: builder() makes the dialog, then setMsg and the
 * button setters fill it, and show() opens it. Each button runs its listener (which may be null)
 * and then closes the dialog; with no button set, show() adds a plain "确定" that only closes it.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView msgTv;
    private LinearLayout buttonBar;
    /**
     * Both buttons stay null until their setter runs.
     */
    private TextView negativeBtn;
    private TextView positiveBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        frame.setBackgroundDrawable(background);

        msgTv = new TextView(context);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setTextColor(0xFF333333);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msgTv.setPadding(dp(20), dp(24), dp(20), dp(24));
        frame.addView(msgTv);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        frame.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonBar = new LinearLayout(context);
        frame.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Four fifths of the screen width.
        dialog.setContentView(frame, new ViewGroup.LayoutParams(Dimensions.getWidth(context) / 5 * 4,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Transparent, so the frame's rounded white background gives the visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveBtn = makeButton(text, 0xFF32BE78, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeBtn = makeButton(text, 0xFF999999, listener);
        return this;
    }

    /**
     * The negative button sits on the left of the positive one, with a divider between them.
     */
    public void show() {
        if (positiveBtn == null && negativeBtn == null) {
            // The default button has a null listener, so it only dismisses.
            setPositiveButton("确定", null);
        }
        // A view can have only one parent, so the bar is emptied before the same buttons are added
        // again.
        buttonBar.removeAllViews();
        if (negativeBtn != null) {
            // Zero width with weight 1 splits two buttons evenly; a single button fills the bar.
            buttonBar.addView(negativeBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (negativeBtn != null && positiveBtn != null) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            buttonBar.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (positiveBtn != null) {
            buttonBar.addView(positiveBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        dialog.show();
    }

    private TextView makeButton(String text, int color, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the button itself and runs before the dialog closes.
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    private int dp(float dp) {
        return Dimensions.dip2px(context, dp);
    }
}
