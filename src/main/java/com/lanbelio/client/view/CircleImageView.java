package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image clipped to a circle, as school and user icons are shown; a RoundImageView of the circle
 * type.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, TYPE_CIRCLE);
    }
}
