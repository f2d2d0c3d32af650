/*
 * Asks for the password of a locked courseware folder. The confirm button hands the typed text to
 * onPositive, the cancel button calls onNegative; the caller checks the password and closes the
 * dialog itself, or calls showError to have it typed again.
 */
package com.lanbelio.client.courseware.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.R;

public class InputPasswordDialog extends Dialog {

    public interface OnButtonClickListener {
        void onPositive(String password);

        void onNegative();
    }

    private final EditText mPasswordEt;
    private final TextView mErrorTv;

    public InputPasswordDialog(Context context, final OnButtonClickListener listener) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.courseware_dialog_input_password);
        setCanceledOnTouchOutside(false);
        mPasswordEt = (EditText) findViewById(R.id.password);
        mErrorTv = (TextView) findViewById(R.id.error);
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositive(mPasswordEt.getText().toString());
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegative();
            }
        });
    }

    /** Tells that the password was wrong and empties the field for another try. */
    public void showError() {
        mErrorTv.setVisibility(View.VISIBLE);
        mPasswordEt.setText("");
    }
}
