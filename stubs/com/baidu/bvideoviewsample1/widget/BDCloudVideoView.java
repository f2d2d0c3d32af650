/*
 * Stand-in for the cloud video player's sample view (Baidu BDCloudVideoView): a FrameLayout over
 * the system VideoView. The VideoView's callbacks are handed on to the IMediaPlayer listeners, and
 * each change of state to the OnPlayerStateListener. No cloud key is needed.
 */
package com.baidu.bvideoviewsample1.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.baidu.cloud.media.player.IMediaPlayer;

public class BDCloudVideoView extends FrameLayout implements IMediaPlayer {

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    private final VideoView mVideoView;
    private PlayerState mState = PlayerState.STATE_IDLE;
    private boolean mPlayOnForeground;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPlayerStateListener mOnPlayerStateListener;

    /**
     * The system player takes no access key.
     */
    public static void setAK(String ak) {
    }

    public BDCloudVideoView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(BDCloudVideoView.this, percent);
                        }
                    }
                });
                if (mState == PlayerState.STATE_PREPARING) {
                    setState(PlayerState.STATE_PREPARED);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(BDCloudVideoView.this);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(BDCloudVideoView.this);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(PlayerState.STATE_ERROR);
                return mOnErrorListener != null && mOnErrorListener.onError(BDCloudVideoView.this, what, extra);
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(BDCloudVideoView.this, what, extra);
            }
        });
    }

    private void setState(PlayerState state) {
        if (mState != state) {
            mState = state;
            if (mOnPlayerStateListener != null) {
                mOnPlayerStateListener.onPlayerStateChanged(state);
            }
        }
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
        setState(PlayerState.STATE_PREPARING);
    }

    /**
     * The system VideoView always fits the picture into the view keeping its aspect.
     */
    public void setVideoScalingMode(int mode) {
    }

    /**
     * The real player only switches to playing once the video is prepared, and before that just
     * remembers that it should play. This stub marks the state as playing at once, so the state
     * listener hears of playing while the video is still loading. The system VideoView itself
     * holds the start back until it is prepared.
     */
    public void start() {
        mVideoView.start();
        setState(PlayerState.STATE_PLAYING);
    }

    public void pause() {
        if (mState == PlayerState.STATE_PLAYING) {
            mVideoView.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
        setState(PlayerState.STATE_IDLE);
    }

    /**
     * The real view also asks the underlying player whether it plays. This stub reads only the
     * state kept here, so a video that is not yet prepared already counts as playing after
     * start().
     */
    public boolean isPlaying() {
        return mState == PlayerState.STATE_PLAYING;
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    /**
     * Pauses while the screen is away; enterForeground plays on if it was playing.
     */
    public void enterBackground() {
        mPlayOnForeground = isPlaying();
        pause();
    }

    public void enterForeground() {
        if (mPlayOnForeground) {
            mPlayOnForeground = false;
            start();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        mOnPlayerStateListener = listener;
    }
}
