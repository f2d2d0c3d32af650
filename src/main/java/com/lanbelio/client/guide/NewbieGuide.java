/*
 * A first-run overlay is built from the queued highlights and pictures and laid over the
 * activity's decor view when show is called. The builder methods only append to two lists, and
 * nothing is measured until show. Each picture's screen position is fixed once, when show runs,
 * while DimView reads each highlighted view's position again on every draw. The layer swallows
 * taps in all cases; only the tap listener added for setEveryWhereTouchable calls remove, which
 * takes the layer off and tells the listener.
 */
package com.lanbelio.client.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run guide overlay over the whole activity: a dim layer with holes over the highlighted
 * views, and pictures placed at or beside an anchor view. A tap removes it when it is touchable
 * everywhere.
 */
public class NewbieGuide {

    /** Highlight shapes for addHighLightView; any other shape (1) is a rectangle. */
    public static final int CIRCULAR = 0;
    public static final int OVAL = 2;

    public interface OnGuideChangedListener {
        void onShowed();

        void onRemoved();
    }

    /**
     * One hole in the dim layer: the view's bounds grown by the four paddings. radius is added to
     * a circle's radius or used as a rectangle's corner radius, and an oval ignores it.
     */
    private static class HighLight {
        View view;
        int shape;
        int radius;
        int left, top, right, bottom;
    }

    /**
     * One picture on the overlay: samePosition puts it at the anchor's top-left corner, otherwise
     * xDir and yDir place it through place(); both ways the offsets are added after.
     */
    private static class Picture {
        int res;
        View anchor;
        int xDir, yDir, offsetX, offsetY;
        boolean samePosition;
    }

    private final Activity mActivity;
    private final List<HighLight> mHighLights = new ArrayList<>();
    private final List<Picture> mPictures = new ArrayList<>();
    private boolean mEveryWhereTouchable;
    private OnGuideChangedListener mListener;
    /**
     * The overlay on screen, or null before show and after remove.
     */
    private FrameLayout mLayer;

    public NewbieGuide(Activity activity) {
        mActivity = activity;
    }

    public NewbieGuide setEveryWhereTouchable(boolean everyWhereTouchable) {
        mEveryWhereTouchable = everyWhereTouchable;
        return this;
    }

    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        mListener = listener;
    }

    public NewbieGuide addHighLightView(View view, int shape) {
        return addHighLightView(view, shape, 0, 0, 0, 0, 0);
    }

    public NewbieGuide addHighLightView(View view, int shape, int radius) {
        return addHighLightView(view, shape, radius, 0, 0, 0, 0);
    }

    /** The hole grows by the four paddings around the view. */
    public NewbieGuide addHighLightView(View view, int shape, int left, int top, int right, int bottom) {
        return addHighLightView(view, shape, 0, left, top, right, bottom);
    }

    /**
     * Every public overload ends here with the unused values left at zero, so a plain
     * addHighLightView gives a hole exactly the size of the view.
     */
    private NewbieGuide addHighLightView(View view, int shape, int radius, int left, int top, int right, int bottom) {
        HighLight light = new HighLight();
        light.view = view;
        light.shape = shape;
        light.radius = radius;
        light.left = left;
        light.top = top;
        light.right = right;
        light.bottom = bottom;
        mHighLights.add(light);
        return this;
    }

    /** Shows the picture over the anchor, at its place. */
    public NewbieGuide showLightPicAtSamePostion(View anchor, int res) {
        Picture picture = new Picture();
        picture.res = res;
        picture.anchor = anchor;
        picture.samePosition = true;
        mPictures.add(picture);
        return this;
    }

    /**
     * Shows the picture beside the anchor: xDir/yDir -1 before it, 0 aligned, 1 after it (other
     * values count as that many picture widths/heights), then moved by the offsets.
     */
    public NewbieGuide addIndicateImg(int res, View anchor, int xDir, int yDir, int offsetX, int offsetY) {
        Picture picture = new Picture();
        picture.res = res;
        picture.anchor = anchor;
        picture.xDir = xDir;
        picture.yDir = yDir;
        picture.offsetX = offsetX;
        picture.offsetY = offsetY;
        mPictures.add(picture);
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mLayer = new FrameLayout(mActivity);
        mLayer.addView(new DimView(mActivity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Anchor positions are taken relative to the decor's own screen origin, because the
        // layer's margins are measured from the decor's top-left corner.
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        for (Picture picture : mPictures) {
            ImageView image = new ImageView(mActivity);
            image.setImageResource(picture.res);
            // Measuring with no limit gives the picture's natural size now, before layout, so
            // place() can use it for the offsets.
            image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A picture with no anchor keeps zero margins and sits at the top-left corner of the
            // layer.
            if (picture.anchor != null) {
                int[] at = new int[2];
                picture.anchor.getLocationOnScreen(at);
                int x = at[0] - origin[0];
                int y = at[1] - origin[1];
                if (!picture.samePosition) {
                    x += place(picture.xDir, picture.anchor.getWidth(), image.getMeasuredWidth());
                    y += place(picture.yDir, picture.anchor.getHeight(), image.getMeasuredHeight());
                }
                params.leftMargin = x + picture.offsetX;
                params.topMargin = y + picture.offsetY;
            }
            mLayer.addView(image, params);
        }
        // Clickable even when no listener is set, so taps stop at the overlay and never reach the
        // views under it.
        mLayer.setClickable(true);
        if (mEveryWhereTouchable) {
            mLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }
        decor.addView(mLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onShowed();
        }
    }

    /**
     * Returns the offset from the anchor's left or top edge. With a 100 px anchor and a 50 px
     * picture: dir -1 gives -50, so the picture ends at the anchor's edge; dir 0 gives 0; dir 1
     * gives 100, just past the far edge; dir 2 gives 150, one picture further on.
     */
    private static int place(int dir, int anchorSize, int pictureSize) {
        if (dir < 0) {
            return dir * pictureSize;
        } else if (dir == 0) {
            return 0;
        }
        return anchorSize + (dir - 1) * pictureSize;
    }

    private void remove() {
        // The parent check makes a second call do nothing, so onRemoved fires once for each
        // overlay shown.
        if (mLayer != null && mLayer.getParent() != null) {
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
            mLayer = null;
            if (mListener != null) {
                mListener.onRemoved();
            }
        }
    }

    /** The dim layer with the highlight holes. */
    private class DimView extends View {
        private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);

        DimView(Context context) {
            super(context);
            // A software layer gives the view its own bitmap, so the CLEAR paint cuts transparent
            // holes in this view's dim fill instead of clearing what lies under it.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // 0xB0 is the alpha, about 69 percent black over the activity.
            canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            for (HighLight light : mHighLights) {
                int[] at = new int[2];
                light.view.getLocationOnScreen(at);
                RectF rect = new RectF(at[0] - origin[0] - light.left, at[1] - origin[1] - light.top,
                        at[0] - origin[0] + light.view.getWidth() + light.right,
                        at[1] - origin[1] + light.view.getHeight() + light.bottom);
                // The circle covers the whole rectangle: half its longer side plus radius, so a
                // 100 by 40 rect with radius 10 gives a circle of radius 60.
                if (light.shape == CIRCULAR) {
                    canvas.drawCircle(rect.centerX(), rect.centerY(),
                            Math.max(rect.width(), rect.height()) / 2 + light.radius, mClear);
                } else if (light.shape == OVAL) {
                    canvas.drawOval(rect, mClear);
                } else {
                    canvas.drawRoundRect(rect, light.radius, light.radius, mClear);
                }
            }
        }
    }
}
