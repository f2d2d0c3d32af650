package com.lanbelio.client.ebook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The read/download button of an ebook, under its centred text: while a download runs, the darker
 * green part grows from the left with setProgress (0 to 100); otherwise the whole bar is dark.
 */
public class ProgressButton extends TextView {
    private Paint paint = new Paint();
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Between downloads (0 or 100) the whole bar is the dark green of a plain button.
        float filled = progress > 0 && progress < 100 ? getWidth() * progress / 100f : getWidth();
        paint.setColor(0xFF8FDCB5);
        canvas.drawRect(filled, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF32BE78);
        canvas.drawRect(0, 0, filled, getHeight(), paint);
        super.onDraw(canvas);
    }
}
