/*
 * Stand-in for the cloud video player's sample control bar (Baidu SimpleMediaController): a
 * RelativeLayout with a play/pause button, a seek bar showing the position and the buffered part,
 * and the time, driving a BDCloudVideoView. While shown and playing it follows the position.
 */
package com.baidu.bvideoviewsample1.bar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.widget.BDCloudVideoView;

import java.util.Locale;

public class SimpleMediaController extends RelativeLayout {
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private final Button mPlayButton;
    private final SeekBar mSeekBar;
    private final TextView mTimeText;
    private BDCloudVideoView mPlayer;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (getVisibility() == VISIBLE && mPlayer != null && mPlayer.isPlaying()) {
                mMainThreadHandler.postDelayed(this, 1000);
            }
        }
    };

    public SimpleMediaController(Context context) {
        this(context, null);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);

        mPlayButton = new Button(context);
        mPlayButton.setId(View.generateViewId());
        mPlayButton.setText("播放");
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    changeState();
                }
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_LEFT);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(mPlayButton, buttonParams);

        mTimeText = new TextView(context);
        mTimeText.setId(View.generateViewId());
        mTimeText.setTextColor(Color.WHITE);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.addRule(ALIGN_PARENT_RIGHT);
        timeParams.addRule(CENTER_VERTICAL);
        addView(mTimeText, timeParams);

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekParams.addRule(RIGHT_OF, mPlayButton.getId());
        seekParams.addRule(LEFT_OF, mTimeText.getId());
        seekParams.addRule(CENTER_VERTICAL);
        addView(mSeekBar, seekParams);
        updateProgress();
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        mPlayer = player;
        changeState();
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public void show() {
        setVisibility(VISIBLE);
        changeState();
    }

    public void hide() {
        setVisibility(GONE);
        mMainThreadHandler.removeCallbacks(mProgressUpdater);
    }

    /**
     * Brings the button and the position up to the player's state.
     */
    public void changeState() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayButton.setText(playing ? "暂停" : "播放");
        mMainThreadHandler.removeCallbacks(mProgressUpdater);
        mProgressUpdater.run();
    }

    /**
     * Shows how far the video is buffered, in milliseconds.
     */
    public void onTotalCacheUpdate(long totalCache) {
        mSeekBar.setSecondaryProgress((int) totalCache);
    }

    private void updateProgress() {
        int duration = mPlayer == null ? 0 : Math.max(mPlayer.getDuration(), 0);
        int position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mTimeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        mMainThreadHandler.removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }
}
