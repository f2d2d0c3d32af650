/*
 * Clips drawing to a path that is rebuilt whenever the size changes. onDraw saves the canvas,
 * clips it, lets ImageView draw and restores, so the clip does not reach later drawing. The type
 * is fixed at construction, and both shorter constructors pass the circle type.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its picture round: type 0 (the default, as for avatars) to the largest
 * centred circle, type 1 to a rectangle with rounded corners.
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;

    private int type;
    /**
     * A single path is reused and rebuilt only in onSizeChanged, not on every draw.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, TYPE_CIRCLE);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle, int type) {
        super(context, attrs, defStyle);
        this.type = type;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // Example: 100x80 gives centre (50, 40) and radius 40.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            // Every type other than the circle gets 6dp corners.
            float radius = 6 * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
