package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text that folds to MAX_LINES lines, with a "全文"/"收起" switch under it shown only when the
 * text is longer. A tap on the switch flips the state and reports it, so the owner can keep it.
 */
public class ExpandTextView extends LinearLayout {
    private static final int MAX_LINES = 6;

    private TextView contentText;
    private TextView textPlus;
    private boolean isExpand;
    private boolean hasMore;
    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF333333);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(contentText);
        textPlus = new TextView(context);
        textPlus.setTextColor(0xFF576B95);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setVisibility(GONE);
        addView(textPlus);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpand(!isExpand);
                showState();
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    /**
     * The full line count is known only after layout, so the fold is decided once it is laid out.
     */
    public void setText(CharSequence content) {
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Measured while the lines are not limited yet.
                hasMore = contentText.getLineCount() > MAX_LINES;
                showState();
            }
        });
    }

    private void showState() {
        if (hasMore) {
            textPlus.setVisibility(VISIBLE);
            textPlus.setText(isExpand ? "收起" : "全文");
            contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
        } else {
            textPlus.setVisibility(GONE);
        }
    }

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }
}
