/*
 * Callbacks for drag offsets, fling start points with their velocities, and scale factors with
 * their focus points.
 */
package me.nereo.multi_image_selector.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
