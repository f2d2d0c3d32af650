/*
 * Builds a confirmation dialog through chained setters that fill the text and make the title and
 * button frames visible. Each button frame is wrapped so that a press runs the caller's listener,
 * if any, and then dismisses the dialog. The content frame is sized to four fifths of the screen
 * width in the constructor.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.util.GlobalConstants;

public class ConfirmDialog extends Dialog {
    private TextView messageTV;// 消息
    private TextView positiveTV;
    private TextView negativeTV;
    private View positiveFrame;
    private View negativeFrame;
    private View lineV;

    private View titleFrameV;
    private TextView titleTV;
    private View titleLineV;

    public ConfirmDialog(Context context) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.dialog_confirm);
        messageTV = (TextView) findViewById(R.id.message);

        positiveTV = (TextView) findViewById(R.id.positive);
        negativeTV = (TextView) findViewById(R.id.negative);
        positiveFrame = findViewById(R.id.positiveFrame);
        negativeFrame = findViewById(R.id.negativeFrame);
        lineV = findViewById(R.id.line);

        titleFrameV = findViewById(R.id.titleFrame);
        titleTV = (TextView) findViewById(R.id.title);
        titleLineV = findViewById(R.id.titleLine);

        resetDialogWidth();
    }

    /**
     * Showing the title frame and the line under it, then returning this, lets calls chain such as
     * setTitle(..).setMessage(..).setPositiveButton(..).
     */
    public ConfirmDialog setTitle(String title) {
        titleFrameV.setVisibility(View.VISIBLE);
        titleLineV.setVisibility(View.VISIBLE);

        titleTV.setText(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageTV.setText(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, OnClickListener ocl) {
        positiveFrame.setVisibility(View.VISIBLE);

        positiveTV.setText(text);
        positiveFrame.setOnClickListener(new ButtonOnclickLisn(ocl));
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, OnClickListener ocl) {
        // The separator line is shown only together with the negative button, so a dialog with
        // just a positive button has no divider.
        lineV.setVisibility(View.VISIBLE);
        negativeFrame.setVisibility(View.VISIBLE);

        negativeTV.setText(text);
        negativeFrame.setOnClickListener(new ButtonOnclickLisn(ocl));
        return this;
    }

    /**
     * Accepts a null listener, in which case the press only dismisses; the dismissal always comes
     * after the listener, so the listener still sees the dialog open.
     */
    class ButtonOnclickLisn implements View.OnClickListener {
        private OnClickListener ocl;

        public ButtonOnclickLisn(OnClickListener ocl) {
            this.ocl = ocl;
        }

        @Override
        public void onClick(View view) {
            if (ocl != null) {
                ocl.onClick(view);
            }
            dismiss();
        }
    }

    /**
     * Gets the clicked button frame, not a DialogInterface and index as Android's dialog listener
     * would.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    private void resetDialogWidth() {
        View frameV = findViewById(R.id.frame);
        ViewGroup.LayoutParams layoutParams = frameV.getLayoutParams();
        // Divides before multiplying in integer arithmetic: a screen width of 1080 gives 216 * 4 =
        // 864, and 1083 also gives 864 because the remainder is dropped.
        layoutParams.width = GlobalConstants.screenWidth / 5 * 4;
        frameV.setLayoutParams(layoutParams);
    }


}
