package me.nereo.multi_image_selector.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The selector's zoomable preview image: the app's PhotoView (with its gestures from this
 * package's gestures interfaces) under the selector's package name, which its layouts use.
 */
public class PhotoView extends com.lanbelio.client.courseware.view.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
