/*
 * Gives a rounded image press feedback by tinting it while touched. Pressing multiplies the image
 * with gray to darken it, and lifting or cancelling the gesture clears the tint.
 */
package com.lanbelio.client.view.stickyheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanbelio.client.view.RoundImageView;

public class ColorFilterImageView extends RoundImageView implements View.OnTouchListener {

    /**
     * Passes null attributes and style 0, so the shape comes only from the type argument.
     */
    public ColorFilterImageView(Context context,int type) {
        this(context, null, 0,type);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        // Attributes inflated from XML always get TYPE_CIRCLE, because this constructor has no
        // type parameter.
        this(context, attrs, 0,TYPE_CIRCLE);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle,int type) {
        super(context, attrs, defStyle,type);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clears the tint with transparent: ImageView.setColorFilter(int) uses SRC_ATOP,
                // so a zero colour leaves the pixels unchanged.
                setColorFilter(0);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and any
        // click listener still run.
        return false;
    }
}
