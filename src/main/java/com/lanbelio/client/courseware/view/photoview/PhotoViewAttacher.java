/*
 * Gives a PhotoView its gestures: the picture is fitted into the view and can then be pinched
 * between MIN_SCALE and MAX_SCALE, dragged and flung within its bounds, and double tapped from one
 * zoom step to the next. A tap on the picture goes to the OnPhotoTapListener (with the point as a
 * fraction of the picture), any other tap to the OnViewTapListener, a long press to the view's
 * long click listener. While the picture rests against an edge, a drag towards that edge is left
 * to the parent, so a HackyViewPager turns the page.
 */
package com.lanbelio.client.courseware.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import me.nereo.multi_image_selector.photoview.gestures.OnGestureListener;

/**
 * Every change to zoom or pan goes into mSuppMatrix and then through checkAndDisplayMatrix, which
 * pulls the picture back inside and hands base followed by supplement to the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * x and y are fractions of the shown picture's width and height: 0 at its left or top edge, 1
     * at its right or bottom edge.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * x and y are in view pixels; this gets taps outside the picture, or any tap when no photo tap
     * listener is set.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Bounds of getScale, which is the zoom on top of the fitted picture: 1 means the picture just
     * fits, as update left it.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 1.75f;
    public static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal edges the picture rests against. checkAndDisplayMatrix sets it and onDrag
     * reads it; BOTH means the picture is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    /**
     * Sees single, double and long taps, and gets every event right after mScaleDragDetector in
     * onTouch.
     */
    private final GestureDetector mTapDetector;
    private final me.nereo.multi_image_selector.photoview.gestures.GestureDetector mScaleDragDetector;
    /** Fits the picture into the view; mSuppMatrix holds the user's zoom and pan on top of it. */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * getScale reads only this matrix, so the fit scale in mBaseMatrix never counts towards
     * MIN_SCALE or MAX_SCALE.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer, rebuilt on each getDrawMatrix call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same object, so a later call overwrites a rect a caller still
     * holds.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    /**
     * Starts at BOTH, so a drag before the first check is passed to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;
    /**
     * The running fling, if any; a new touch and update both cancel it.
     */
    private FlingRunnable mFling;

    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // A later setOnTouchListener on the view would replace this and cut off every gesture.
        imageView.setOnTouchListener(this);
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        // Only the long press is handled here; taps come through the double tap listener set
        // below.
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
        // setOnDoubleTapListener replaces all three callbacks, so a replacement must call
        // performTap itself for taps to reach the tap listeners.
        mTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Steps up and wraps around: any scale below 1.75 goes to 1.75, from 1.75 up to
                // below 3 it goes to 3.0, and 3.0 goes back to 1.0. The zoom centres on the tapped
                // point.
                setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mTapDetector.setOnDoubleTapListener(listener);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Hands a single tap at the event's point to the tap listeners; true if one took it. */
    public boolean performTap(MotionEvent e) {
        // Example: a picture shown from left 100 with width 400, tapped at x 300, gives a fraction
        // of (300 - 100) / 400 = 0.5.
        RectF rect = getDisplayRect();
        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
            mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
            return true;
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
            return true;
        }
        return false;
    }

    /**
     * All scaling here is uniform and translations leave the scale alone, so the x scale is the
     * zoom; it is 1 after update.
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms to the scale around the point (view coordinates), kept within the bounds. */
    public void setScale(float scale, float focusX, float focusY) {
        // A request out of range is ignored, not clamped.
        if (scale < MIN_SCALE || scale > MAX_SCALE) {
            return;
        }
        // The factor is relative to the current scale. Going from 1.75 to 3.0 scales by about 1.71
        // around the focus.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    /** Fits the picture anew, as after a new drawable or a new view size. */
    public void update() {
        // A running fling would otherwise keep translating the freshly reset matrix.
        cancelFling();
        Drawable d = mImageView.getDrawable();
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        mBaseMatrix.reset();
        // With no picture, a picture without a positive size, or a view not yet laid out, the base
        // stays identity. Otherwise CENTER fits the whole picture and centres it: 2000x1000 in a
        // 1000x1000 area scales by 0.5 to 1000x500, with its top at 250.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false lets the view's own onTouchEvent handle the touch.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keeps the gesture here until onDrag decides to leave it to the parent.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A finger going down stops a fling, so the picture stays where it was caught.
            cancelFling();
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this listener.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the mean point moves with the fingers; onScale deals with that movement,
        // so it is not also applied as a drag.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // dx and dy are the move of the pointers' mean point, in view pixels. The check that
        // follows may undo part or all of the move at an edge.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        // Releases the gesture to the parent when the picture can't move further that way. That is
        // the case when it fits the width, or rests on the left edge while the finger moves right
        // by at least a pixel, or the mirror case on the right.
        if (parent != null && (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // The velocities are in pixels per second and are truncated to int.
        mFling = new FlingRunnable(mImageView.getContext(), rect, (int) velocityX, (int) velocityY);
        mImageView.postOnAnimation(mFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // At a bound, only a pinch back inside has an effect: at 3.0 only factors below 1 act, and
        // at 1.0 only factors above 1.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            // Example: at 2.8 a factor of 1.2 would give 3.36, which is clamped to 3.0, so the
            // matrix is scaled by 3.0 / 2.8 ≈ 1.07.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
            mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (mFling != null) {
            mFling.cancel();
            mFling = null;
        }
    }

    /**
     * The content area inside the padding: the size update fits the picture into and the size the
     * edge checks work against.
     */
    private int viewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int viewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Base first, then supplement, so the supplement's translations and focus points are in view
     * coordinates.
     */
    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Where the picture shows, in view coordinates; null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Centres a picture smaller than the view, keeps a larger one against the view's edges. */
    private void checkAndDisplayMatrix() {
        // Example: in a view 1000 high, a picture 500 high at top 100 gets dy = (1000 - 500) / 2 -
        // 100 = 150, which centres it. A picture 1500 high at top 50 gets dy = -50, which pulls
        // its top up to the view's top.
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int viewHeight = viewHeight();
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            int viewWidth = viewWidth();
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
                mScrollEdge = EDGE_BOTH;
            } else if (rect.left >= 0) {
                dx = -rect.left;
                mScrollEdge = EDGE_LEFT;
            } else if (rect.right <= viewWidth) {
                dx = viewWidth - rect.right;
                mScrollEdge = EDGE_RIGHT;
            } else {
                mScrollEdge = EDGE_NONE;
            }
            // The correction goes into the supplement, so it carries over into the next gesture.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // This runs even without a picture, so the view always gets the current matrix.
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** Moves the picture on after a fling until the scroller stops. */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context, RectF rect, int velocityX, int velocityY) {
            mScroller = new OverScroller(context);
            // The scroll position is how far the picture's left (or top) lies past the view's.
            // Example: a picture 1500 wide at left -200 in a view 1000 wide starts at 200, within
            // a range of 0 to 500.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth()));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight()));
            mCurrentX = startX;
            mCurrentY = startY;
            // The velocities are negated because a finger moving right lowers the scroll position.
            mScroller.fling(startX, startY, -velocityX, -velocityY, 0, maxX, 0, maxY);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time; once it has finished,
            // the runnable stops posting itself.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            // Applies the step since the last frame: a scroll position rising by 10 moves the
            // picture 10 pixels left.
            mSuppMatrix.postTranslate(mCurrentX - x, mCurrentY - y);
            checkAndDisplayMatrix();
            mCurrentX = x;
            mCurrentY = y;
            // Posts itself for the next frame; cancel ends the chain by finishing the scroller.
            mImageView.postOnAnimation(this);
        }
    }

    /** Turns the touch events into pinch, drag and fling calls on the gesture listener. */
    private static class ScaleDragDetector implements me.nereo.multi_image_selector.photoview.gestures.GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        /**
         * The distance in pixels the mean point must move from its start before a drag begins.
         */
        private final float mTouchSlop;
        /**
         * The slowest release, in pixels per second, that still starts a fling.
         */
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        /**
         * The previous event's mean point, or the drag's start point until the slop is passed.
         */
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Such a frame is dropped so the matrix never takes NaN or infinity.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mDragging;
        }

        /**
         * The mean of the pointers' x (or y) less the pointer at skip (-1 for none), so that a
         * finger coming or going doesn't make the picture jump.
         */
        private static float mean(MotionEvent ev, boolean x, int skip) {
            float sum = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sum += x ? ev.getX(i) : ev.getY(i);
                    count++;
                }
            }
            // Example: fingers at x 100 and 300 give 200; when the one at 300 lifts, skipping it
            // gives 100, the same mean the next move will have.
            return sum / count;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            // The lifted finger still counts in a POINTER_UP event; measure from the others.
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float x = mean(ev, true, skip);
            float y = mean(ev, false, skip);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh tracker for each gesture, recycled on UP or CANCEL.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mDragging) {
                        // Example: with a slop of 16, two moves of 10 in x measure 20 from the
                        // start point, so the first drag reports the full 20.
                        mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        mListener.onDrag(dx, dy);
                    } else {
                        // Until the slop is passed the start point stays, so the drag adds up.
                        x = mLastX;
                        y = mLastY;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A fling only follows a drag; a tap or a pinch without a drag never starts
                    // one.
                    if (mDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity();
                        float vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            mListener.onFling(mLastX, mLastY, vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    mDragging = false;
                    break;
                default:
                    // A finger came or went: the mean point moves without a drag.
                    break;
            }
            // Stored for every action, so after a finger comes or goes the next move measures from
            // the new mean point.
            mLastX = x;
            mLastY = y;
            return true;
        }
    }
}
