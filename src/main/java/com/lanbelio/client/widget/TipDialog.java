/*
 * Plain message dialog whose frame is sized to two thirds of the screen width when it is built;
 * setMessage returns the dialog for chaining.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.util.GlobalConstants;

/**
 * 提示对话框
 */
public class TipDialog extends Dialog {

    private TextView messageTV;

    public TipDialog(Context context) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.dialog_tip);
        messageTV = (TextView) findViewById(R.id.message);
        resetDialogWidth();
    }

    public TipDialog setMessage(String message) {
        this.messageTV.setText(message);
        return this;
    }

    private void resetDialogWidth() {
        View frameV = findViewById(R.id.frame);
        ViewGroup.LayoutParams layoutParams = frameV.getLayoutParams();
        // Integer division happens first: a 1000 px screen gives 333 * 2 = 666 px.
        layoutParams.width = GlobalConstants.screenWidth / 3 * 2;
        frameV.setLayoutParams(layoutParams);
    }

}
