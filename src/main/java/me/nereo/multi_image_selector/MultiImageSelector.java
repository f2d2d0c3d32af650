package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the picture picker: create() a builder, set it up and start it for a result. The chosen
 * pictures come back in onActivityResult as a List of ImageResult under "select_result".
 */
public class MultiImageSelector {

    private int mDefaultOri;
    private int mCount = 9;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** 1 starts the picker with its "原图" (original size) switch on; any other value, off. */
    public MultiImageSelector setDefaultOri(int defaultOri) {
        mDefaultOri = defaultOri;
        return this;
    }

    /** The picker offers no camera tile; every caller asks for none. */
    public MultiImageSelector showCamera(boolean showCamera) {
        return this;
    }

    /** The most pictures that may be chosen. */
    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    /** Several pictures may be chosen, up to the count: the picker's only mode. */
    public MultiImageSelector multi() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_ORI, mDefaultOri);
        activity.startActivityForResult(intent, requestCode);
    }
}
