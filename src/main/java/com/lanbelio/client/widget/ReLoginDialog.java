/*
 * Blocking dialog that tells the user to log in again. Back press and outside taps are disabled,
 * so its one button is the only way out. That button dismisses the dialog, starts the IM login
 * through LoginHelper and clears the shared isShow flag.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;

public class ReLoginDialog extends Dialog {
    private LinearLayout frame;
    private TextView positive;
    private TextView message;

    public ReLoginDialog(Context context) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.dialog_relogin);

        frame = (LinearLayout) findViewById(R.id.frame);
        positive = (TextView) findViewById(R.id.positive);
        message = (TextView) findViewById(R.id.message);
        // With both cancel routes switched off, users can leave only through the positive button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户登录IM
                dismiss();
                LoginHelper.getInstance().initIM();
                isShow = false;
            }
        });
    }

    /**
     * Static, so one value is shared by every instance; the positive button sets it back to false.
     */
    public static boolean isShow = false;

    /**
     * Returns this so it can be chained, e.g. new ReLoginDialog(ctx).setMessage(text).show().
     */
    public ReLoginDialog setMessage(String message) {
        this.message.setText(message);
        return this;
    }

    private void resetDialogWidth() {
        View frameV = findViewById(R.id.frame);
        ViewGroup.LayoutParams layoutParams = frameV.getLayoutParams();
        layoutParams.width = GlobalConstants.screenWidth / 5 * 4;
        frameV.setLayoutParams(layoutParams);
    }

}
