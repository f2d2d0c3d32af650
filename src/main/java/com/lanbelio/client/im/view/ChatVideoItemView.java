/*
 * Plays one video message inside a view that first shows the video's snapshot. initData finds or
 * downloads the snapshot and then the video file, and hands the local path to a BDCloudVideoView
 * created in initUI. Playback starts by itself only for the item whose position matches
 * ImageAndVideoActivity.allPositoin; other items wait for the play icon. Tapping the empty area
 * toggles the controller bar and close button, and a Timer hides them again after five seconds.
 * Player state callbacks toggle the play icon and snapshot. Detaching from the window unregisters
 * from EventBus, cancels the timer and stops playback.
 */
package com.lanbelio.client.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.bvideoviewsample1.bar.SimpleMediaController;
import com.baidu.bvideoviewsample1.widget.BDCloudVideoView;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.adapter.ImageAndVideoViewAdapter;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.TIMCallBack;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVideoItemView extends FrameLayout implements
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener {
    private int position = -1;
    private Context mContext;
    private RelativeLayout mViewHolder;
    private BDCloudVideoView mVV;
    private SimpleMediaController mediaController;
    /**
     * Passed to BDCloudVideoView.setAK in initUI before the player view is built.
     */
    private String ak = "YOUR_BAIDU_CLOUD_AK";
    private ImageView play_icon;
    private ImageView video_snapth;
    private View closeV;
    /**
     * Holds at most one pending hide of the controller bar; it is cancelled and replaced each time
     * the bar is shown, and cancelled on detach.
     */
    private Timer barTimer;
    /**
     * Bound to the looper of the thread that builds this view; setPath and startPlaying post their
     * player calls to it.
     */
    private Handler handler = new Handler();
    private VideoMessage videoMessage;
    public ProgressBar progressBar;
    private ImageAndVideoViewAdapter.OnClickListener onClickListener;
    /**
     * Set only in the constructor; setPath reads it to decide whether to start playback once the
     * path is set.
     */
    private boolean isStarting;

    public ChatVideoItemView(Context context, int position, VideoMessage videoMessage, ImageAndVideoViewAdapter.OnClickListener onClickListener) {
        super(context);
        inflate(context, R.layout.item_chat_video, this);
        this.position = position;
        this.videoMessage = videoMessage;
        this.mContext = context;
        this.onClickListener = onClickListener;
        // Only the item at the position recorded in the activity starts by itself.
        if (position == ImageAndVideoActivity.allPositoin) {
            isStarting = true;
        }
        // initUI must run first: initData shows the progress bar and can call setPath, which uses
        // the player view.
        initUI();
        initData();
    }

    public static ChatVideoItemView newInstance(Context context, int position, VideoMessage videoMessage, ImageAndVideoViewAdapter.OnClickListener onClickListener) {
        return new ChatVideoItemView(context, position, videoMessage, onClickListener);
    }

    /**
     * The snapshot is tried from the element's own snapshot path, then from the cache by uuid,
     * then downloaded. The video follows the same kind of order, but the local video path is
     * preferred over the cache.
     */
    private void initData() {
        TIMVideoElem e = (TIMVideoElem) videoMessage.getElement(TIMVideoElem.class);
        final TIMSnapshot snapshot = e.getSnapshotInfo();
        // A non-empty local snapshot path that exists on disk wins and nothing is downloaded.
        if (!TextUtils.isEmpty(e.getSnapshotPath()) && FileUtil.isCachePathExist(e.getSnapshotPath())) {
            showSnapshot(e.getSnapshotPath());
        } else {
            if (FileUtil.isCacheFileExist(snapshot.getUuid())) {
                // The cached file is decoded once only to check that it is readable. A null bitmap
                // skips the snapshot, but the video below is still loaded.
                Bitmap bmp = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                if (bmp != null) {
                    showSnapshot(FileUtil.getCacheFilePath(snapshot.getUuid()));
                }
            } else {
                snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                    // Download errors are ignored: the snapshot area stays empty while the video
                    // is still fetched below.
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                        showSnapshot(FileUtil.getCacheFilePath(snapshot.getUuid()));
                    }
                });
            }
        }
        final String fileName = e.getVideoInfo().getUuid();
        String path = e.getVideoPath();
        // Enters this branch if either copy is present. For example, with an empty video path but
        // a cached file for the uuid, the inner else uses the cache path.
        if (FileUtil.isCacheFileExist(fileName) || !TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path)) {
            if (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path)) {
                setPath(path);
            } else {
                setPath(FileUtil.getCacheFilePath(fileName));
            }
        } else {
            // The spinner is shown only while the video downloads, and both callbacks hide it. On
            // error setPath is not called, so the play icon stays hidden.
            progressBar.setVisibility(VISIBLE);
            e.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    progressBar.setVisibility(GONE);
                }

                @Override
                public void onSuccess() {
                    progressBar.setVisibility(GONE);
                    setPath(FileUtil.getCacheFilePath(fileName));
                }
            });
        }
    }

    /**
     * Skips Glide once the Activity is finishing. A load failure leaves the snapshot view as it
     * was.
     */
    public void showSnapshot(String path) {
        if (isFinish()) {
            return;
        }
        Glide.with(mContext)
                .load(path)
                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                .fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        video_snapth.setImageDrawable(glideDrawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    public void initUI() {
        mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        mediaController = (SimpleMediaController) findViewById(R.id.media_controller_bar);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        video_snapth = (ImageView) findViewById(R.id.video_snapth);
        video_snapth.setVisibility(VISIBLE);

        // The key is set globally on the class before the player view is constructed.
        BDCloudVideoView.setAK(ak);
        mVV = new BDCloudVideoView(mContext);
        mVV.setVideoScalingMode(1);
        // The player fills its holder and is centered in it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(mVV, layoutParams);
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnBufferingUpdateListener(this);
        mVV.setOnPlayerStateListener(this);
        // The controller bar drives playback through the player view.
        mediaController.setMediaPlayerControl(mVV);
        closeV = findViewById(R.id.simple_video_close);
        // The close view may be absent from the layout, so every use is null-checked.
        if (closeV != null)
            closeV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onClickListener != null) {
                        onClickListener.OnClickFinish();
                    }
                }
            });

        // A tap on the root toggles the controls, and a long press hands the message to the
        // listener and consumes the event.
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickEmptyArea();
            }
        });
        findViewById(R.id.root).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnLongClick(videoMessage);
                }
                return true;
            }
        });
        // Starting from the icon leads to the playing state, whose callback hides the icon and the
        // snapshot.
        play_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mVV.start();
            }
        });
    }

    /**
     * Shows the play icon at once, but setting the path is posted to the handler and so runs on a
     * later turn of its looper. Playback starts only when isStarting is true.
     */
    public void setPath(final String url) {
        play_icon.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mVV.setVideoPath(url);
                if(isStarting) {
                    mVV.start();
                }
            }
        });
    }

    /**
     * Unlike setPath, this always starts playback and leaves the play icon as it is.
     */
    public void startPlaying(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mVV.setVideoPath(url);
                mVV.start();
            }
        });
    }

    /**
     * The three lifecycle methods forward to the player only once it exists.
     */
    public void onRestart() {
        if (mVV != null)
            mVV.enterForeground();
    }

    public void onStop() {
        if (mVV != null)
            mVV.enterBackground();
    }

    public void onDestroy() {
        if (mVV != null)
            mVV.stopPlayback();
    }

    /**
     * The pending timer is cancelled first, so an old delayed hide cannot close a bar that was
     * just shown again.
     */
    private void onClickEmptyArea() {
        if (null != barTimer) {
            barTimer.cancel();
            barTimer = null;
        }

        if (mediaController != null) {
            if (mediaController.getVisibility() == View.VISIBLE) {
                mediaController.hide();
                showClose(false);
            } else {
                mediaController.show();
                showClose(true);
                // Each time the bar is shown, a fresh five-second countdown begins.
                hideOuterAfterFiveSeconds();
            }
        }
    }

    private void hideOuterAfterFiveSeconds() {
        if (null != barTimer) {
            barTimer.cancel();
            barTimer = null;
        }
        // TimerTask runs on the timer's background thread, so the hide is posted to the
        // controller's main-thread handler before any view is touched.
        barTimer = new Timer();
        barTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mediaController) {
                    mediaController.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.hide();
                            showClose(false);
                        }
                    });
                }
            }
        }, 5000);
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        if (null != mediaController) {
            mediaController.changeState();
        }
        if (BDCloudVideoView.PlayerState.STATE_PLAYING == nowState) {
            play_icon.setVisibility(GONE);
            video_snapth.setVisibility(View.GONE);
        } else if (BDCloudVideoView.PlayerState.STATE_PAUSED == nowState) {
            play_icon.setVisibility(View.VISIBLE);
        } else if (BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED == nowState) {
            play_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer arg0, int percent) {
        if (null != mediaController && null != mVV) {
            // Converts a buffered percentage into a position, for example 40% of 60000 gives
            // 24000. getDuration is an int, so the product is int arithmetic.
            int totalCache = mVV.getDuration() * percent / 100;
            mediaController.onTotalCacheUpdate(totalCache);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer bdCloudMediaPlayer) {
        // Completion shows the play icon here as well as through the completed state in
        // onPlayerStateChanged.
        play_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(IMediaPlayer bdCloudMediaPlayer, int arg1, int arg2) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer bdCloudMediaPlayer, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer bdCloudMediaPlayer) {
    }

    /**
     * Sets the close button's visibility at once and plays the enter or exit animation on it;
     * without a close view nothing happens.
     */
    private void showClose(boolean isShow) {
        if (closeV != null) {
            Animation animation;
            if (isShow) {
                closeV.setVisibility(View.VISIBLE);
                // The animation is loaded with the application context, not the view's own
                // context.
                animation = AnimationUtils.loadAnimation(MainApplication.getContext(), R.anim.anim_enter_from_up);
                closeV.startAnimation(animation);
            } else {
                closeV.setVisibility(View.GONE);
                animation = AnimationUtils.loadAnimation(MainApplication.getContext(), R.anim.anim_exit_from_up);
                closeV.startAnimation(animation);
            }
        }
    }
    /**
     * Treats the context as an Activity. A null context gives false.
     */
    private boolean isFinish() {
        return mContext != null && ((Activity) mContext).isFinishing();
    }

    @Override
    protected void onAttachedToWindow() {
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    /**
     * Cleanup runs in order: stop receiving events, cancel a pending hide so it cannot fire on a
     * detached view, then stop playback.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        if (null != barTimer) {
            barTimer.cancel();
            barTimer = null;
        }
        onDestroy();
        super.onDetachedFromWindow();
    }
    /**
     * Only the pause flag is handled, and only once the player exists; any other flag is ignored.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event != null) {
            if("chat_item_video_pause".equals(event.flag) && mVV != null){
                mVV.pause();
            }
        }
    }
}
