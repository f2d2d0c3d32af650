/*
 * Keeps an EditText's caret in a sensible place while formatting code replaces its text.
 * beforeTextChanged stores the old text, and a click records the caret in lastSelection. setText
 * writes new text with this watcher detached, then places the caret from lastSelection and the
 * change in length, or at the end when no position is held. setText is protected and is not called
 * inside this class.
 */
package com.lanbelio.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * ClassName: LoginFormatTextWatcher
 * Function:  登录界面格式化手机号Listener
 */
public class LoginFormatTextWatcher implements TextWatcher{

    protected EditText editText;
    protected String beforStr;
    /**
     * Caret index to restore after setText; -1 means no position is held.
     */
    protected int lastSelection = -1;

    public LoginFormatTextWatcher(final EditText editText) {
        super();
        this.editText = editText;
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelection = getClickSelection();
                editText.setSelection(lastSelection);
                // Clears the held position when the text is empty or the caret sits at its end, so
                // setText then puts the caret at the end.
                resetLastSelection(editText.getText().toString());
            }
        });
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        beforStr = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }


    protected int getClickSelection() {
        return editText.getSelectionStart();
    }

    protected void resetLastSelection(String beforStr) {
        if (lastSelection == -1) {
            return;
        }
        if (beforStr == null || beforStr.length() == 0 || lastSelection == beforStr.length()) {
            lastSelection = -1;
            return;
        }
    }



    /**
     * 设置EditText的text
     *
     * @param str
     * @param isNumber true：数字格式，false：文本格式
     */
    protected void setText(String str, boolean isNumber) {
        // Detached first so that replacing the text does not re-enter this watcher's callbacks; it
        // is attached again once the caret is placed.
        editText.removeTextChangedListener(this);
        editText.setText(str);
        if (lastSelection != -1) {
            if (isNumber) {
                setSelectionNumber(str);
            } else {
                setSelectionText(str);
            }
        } else {
            // With no held position the caret goes to the end of the new text, but never past
            // index 19.
            editText.setSelection(Math.min(str.length(), 19));
        }
        editText.addTextChangedListener(this);
    }

    /**
     * 设置数字格式的光标位置
     *
     * @param str
     */
    private void setSelectionNumber(String str) {
        if (lastSelection < str.length()) {
            lastSelection = lastSelection;
        } else {
            lastSelection = str.length();
        }
        editText.setSelection(lastSelection);
    }

    /**
     * 设置文本格式的光标位置
     *
     * @param str
     */
    private void setSelectionText(String str) {

        // beforStr must already have been set by beforeTextChanged. Growth moves the caret forward
        // by the added length and any shrink moves it back one. For example, "abc" becoming "abxc"
        // with the caret at 1 gives 2. The result is then clamped to 0..length.
        if (str.length() > beforStr.length()) {
            lastSelection += str.length()-beforStr.length();
        } else if (str.length() < beforStr.length()) {
            lastSelection--;
        }

        if (lastSelection < str.length()) {
            lastSelection = lastSelection;
        } else {
            lastSelection = str.length();
        }
        if (lastSelection < 0) {
            lastSelection = 0;
        }

        editText.setSelection(lastSelection);


    }
}
