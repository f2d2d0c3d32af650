/*
 * Stand-in for the cloud video player's sample screen (Baidu SimplePlayActivity): plays a video on
 * the stand-in BDCloudVideoView with a SimpleMediaController bar, tapping the picture showing or
 * hiding the bar. Started directly it builds its views in code and plays the intent's URI.
 * Subclasses give their layout by getContentView(); unless it holds them, the player is added
 * beneath it and the bar at the bottom above it. They may set isLaunchPlaying to false before
 * onCreate to choose the video themselves with startPlaying.
 */
package com.baidu.bvideoviewsample1;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.bvideoviewsample1.bar.SimpleMediaController;
import com.baidu.bvideoviewsample1.widget.BDCloudVideoView;
import com.baidu.cloud.media.player.IMediaPlayer;

public class SimplePlayActivity extends AppCompatActivity implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener {

    protected boolean isLaunchPlaying = true;
    private BDCloudVideoView mVV;
    private SimpleMediaController mMediaController;

    /**
     * The layout of the screen; 0 builds a plain black screen in code.
     */
    public int getContentView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (getContentView() != 0) {
            setContentView(getContentView());
        } else {
            content.setBackgroundColor(Color.BLACK);
        }
        mVV = findView(content, BDCloudVideoView.class);
        if (mVV == null) {
            mVV = new BDCloudVideoView(this);
            content.addView(mVV, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mMediaController = findView(content, SimpleMediaController.class);
        if (mMediaController == null) {
            mMediaController = new SimpleMediaController(this);
            content.addView(mMediaController, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnBufferingUpdateListener(this);
        mVV.setOnPlayerStateListener(this);
        mMediaController.setMediaPlayerControl(mVV);
        mVV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaController.getVisibility() == View.VISIBLE) {
                    mMediaController.hide();
                } else {
                    mMediaController.show();
                }
            }
        });

        Uri uri = getIntent().getData();
        if (isLaunchPlaying && uri != null) {
            startPlaying(uri.toString());
        }
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void startPlaying(String url) {
        mVV.setVideoPath(url);
        mVV.start();
    }

    @Override
    protected void onStop() {
        mVV.enterBackground();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mVV.enterForeground();
    }

    @Override
    protected void onDestroy() {
        mVV.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mMediaController.onTotalCacheUpdate((long) mVV.getDuration() * percent / 100);
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        mMediaController.changeState();
    }
}
