package com.lanbelio.client.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in the given text colour without an underline; subclasses handle the tap
 * in onClick(View).
 */
public abstract class SpannableClickable extends ClickableSpan {
    private int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
