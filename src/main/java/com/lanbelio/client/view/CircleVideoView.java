package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Video cover of a circle post: the cover picture in videoFrame with a play mark over its centre.
 * The holder loads the cover and opens the player on a tap.
 */
public class CircleVideoView extends FrameLayout {
    public ImageView videoFrame;

    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoFrame = new ImageView(context);
        videoFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(videoFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
