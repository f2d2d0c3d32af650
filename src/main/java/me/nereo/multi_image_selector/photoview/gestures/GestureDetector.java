/*
 * Touch-handler contract: takes MotionEvents, reports scaling or dragging state, and forwards
 * gestures to a listener.
 */
package me.nereo.multi_image_selector.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
