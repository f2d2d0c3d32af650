/*
 * Provides a full-area loading overlay as a FrameLayout rather than a window dialog. It inflates
 * its layout into itself and starts a frame animation as soon as it is constructed. show and
 * gone/cancel toggle visibility and start or stop the animation together, and a click on the
 * overlay is forwarded to an optional CancelListener.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbelio.client.R;

public class CustomLoadingDialog extends FrameLayout {

    private ImageView imageView;
    private AnimationDrawable anim;
    /**
     * inflate with this as root and attachToRoot true returns the root, so this field refers to
     * the overlay itself.
     */
    private View view = null;
    private CancelListener cancelListener;

    public CustomLoadingDialog(Context context) {
        super(context);
        init();
    }

    public CustomLoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLoadingDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setBackGround(int color) {
        this.view.findViewById(R.id.loadingLayout).setBackgroundColor(color);
    }

    public void hideText() {
        this.view.findViewById(R.id.text).setVisibility(GONE);
    }

    public void showText() {
        this.view.findViewById(R.id.text).setVisibility(VISIBLE);
    }

    private void init() {
        this.view =  ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_loading_dialog, this);

        this.imageView = (ImageView) view.findViewById(R.id.iv_loading);
        // Setting the resource as background and reading it back yields the AnimationDrawable
        // instance; the cast requires that drawable to be an animation list.
        this.imageView.setBackgroundResource(R.drawable.all_loading_animation);
        this.anim = (AnimationDrawable) this.imageView.getBackground();
        this.anim.start();

        // Registering a click listener makes the overlay clickable, so taps are consumed here and
        // do not reach views underneath even without a CancelListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Behaves the same as gone(): it hides and stops, and it does not call the CancelListener.
     */
    public void cancel() {
        this.setVisibility(GONE);
        this.anim.stop();
    }
    public void gone() {
        this.setVisibility(GONE);
        this.anim.stop();
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // The running check keeps a repeated show() from restarting the animation at its first
        // frame.
        if (! this.anim.isRunning()) {
            this.anim.start();
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
