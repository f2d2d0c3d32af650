/*
 * Shows a horizontal, vertically centred row of text labels, one per tag, and reports the clicked
 * tag's string to a listener. Spacing, colour and size are read when each label is created, so
 * their setters must be called before setTags.
 */
package com.lanbelio.client.gallery.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagLayout extends LinearLayout {
    private Context context;
    private String[] tags;
    private int space;
    private int textColor;
    private int textSize;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void OnTagClick(String tag);
    }

    /**
     * Orientation and gravity are fixed here, overriding any set through attributes.
     */
    public TagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTags(String[] tags, OnTagClickListener onTagClickListener) {
        this.tags = tags;
        this.onTagClickListener = onTagClickListener;
        // Adds labels after any existing children without removing them.
        for (int i = 0; i < tags.length; i++) {
            addTextView(i, tags[i]);
        }
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void addTextView(int index, final String tag) {
        TextView tv = new TextView(context);
        tv.setTextColor(textColor);
        // Size is in raw pixels, not scaled units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(tag);
        tv.setIncludeFontPadding(false);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Only labels after the first get the left margin, so the space appears between tags but
        // not before the first.
        if (index > 0) {
            layoutParams.leftMargin = space;
        }
        this.addView(tv, layoutParams);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a listener set later applies to existing
                // labels too.
                if (onTagClickListener != null) {
                    onTagClickListener.OnTagClick(tag);
                }
            }
        });
    }
}
