package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * Modal loading dialog: a spinner on a dark rounded box, with an optional message under it. It
 * stays until dismissed; the back key closes it unless a key listener says otherwise.
 */
public class LoadingDialog extends Dialog {
    private TextView msgTv;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = Dimensions.dip2px(context, 20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(Dimensions.dip2px(context, 110));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(Dimensions.dip2px(context, 8));
        box.setBackgroundDrawable(background);

        box.addView(new ProgressBar(context));
        msgTv = new TextView(context);
        msgTv.setTextColor(Color.WHITE);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgTv.setPadding(0, Dimensions.dip2px(context, 10), 0, 0);
        msgTv.setVisibility(View.GONE);
        box.addView(msgTv);

        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * An empty message hides the text line and leaves the spinner alone.
     */
    public void setShowMsg(String msg) {
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
