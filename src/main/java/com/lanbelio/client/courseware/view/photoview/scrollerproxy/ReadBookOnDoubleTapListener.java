/*
 * The double tap behaviour of an ebook page: a double tap zooms the page to the middle step or,
 * when it is zoomed that far already, back to fit the screen; a single tap goes to the page's tap
 * listeners (the reader shows or hides its bars on it).
 */
package com.lanbelio.client.courseware.view.photoview.scrollerproxy;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;

public class ReadBookOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher mAttacher;

    public ReadBookOnDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mAttacher.performTap(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = mAttacher.getScale() < PhotoViewAttacher.MID_SCALE ? PhotoViewAttacher.MID_SCALE : PhotoViewAttacher.MIN_SCALE;
        mAttacher.setScale(scale, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
