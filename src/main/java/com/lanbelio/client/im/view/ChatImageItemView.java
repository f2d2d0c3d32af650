/*
 * Shows one image message full-screen in a zoomable photo view and picks the best local copy to
 * display. initData tries four sources in turn: the original image in the cache, the original in
 * the album cache path, the large image in the cache, and finally a download of the large image
 * into the cache. Only when the large image is used and an original exists does a size frame
 * appear; setSize wires that frame to download and swap in the original. Taps and long presses are
 * forwarded to the adapter's listener. While attached to a window the view receives EventBus
 * events and reruns initData on one flag.
 */
package com.lanbelio.client.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.adapter.ImageAndVideoViewAdapter;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.FileSizeUtil;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.tencent.TIMImage;

import de.greenrobot.event.EventBus;

public class ChatImageItemView extends FrameLayout {
    private int position = -1;
    private Context mContext;
    public PhotoView imageView;
    public ProgressBar progressBar;
    private RelativeLayout root;
    private ImageMessage imageMessage;
    /**
     * May be null; each use below is guarded, so a view built without a listener just ignores taps
     * and long presses.
     */
    private ImageAndVideoViewAdapter.OnClickListener onClickListener;
    public TextView sizeTV;
    public View sizeFrameV;
    public View noPicV;

    /**
     * The layout must be inflated before any findViewById call; initListener and initData run last
     * because both read the views found here.
     */
    public ChatImageItemView(Context context, int position, ImageMessage imageMessage, ImageAndVideoViewAdapter.OnClickListener onClickListener) {
        super(context);
        inflate(context, R.layout.gallery_activity_image_detail_item, this);
        this.position = position;
        this.imageMessage = imageMessage;
        this.mContext = context;
        this.onClickListener = onClickListener;
        root = (RelativeLayout) findViewById(R.id.root);
        imageView = (PhotoView) findViewById(R.id.pic);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        sizeTV = (TextView) findViewById(R.id.size);
        sizeFrameV = findViewById(R.id.sizeFrame);
        noPicV = findViewById(R.id.noPic);
        // Tapping the no-picture placeholder retries the whole source selection from the start,
        // including any download.
        noPicV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        initListener();
        initData();
    }

    public static ChatImageItemView newInstance(Context context, int position, ImageMessage imageMessage, ImageAndVideoViewAdapter.OnClickListener onClickListener) {
        return new ChatImageItemView(context, position, imageMessage, onClickListener);
    }
    private void initListener() {
        // The long press hands the message itself to the listener; returning true consumes the
        // event so it does not also count as a click.
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnLongClick(imageMessage);
                }
                return true;
            }
        });
        // A tap on the photo and a click on the surrounding root both lead to the same finish
        // callback.
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onClickListener != null) {
                    onClickListener.OnClickFinish();
                }
            }
        });
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnClickFinish();
                }
            }
        });
    }


    /**
     * Sources are tried from best to worst and only the first match is loaded, so a cached
     * original always wins over the large image. Each Glide load is scaled to the screen size and
     * fitted to the center.
     */
    private void initData() {
        final TIMImage ori = imageMessage.getOriTIMImage();
        final TIMImage large = imageMessage.getLargeTIMImage();
        // The spinner is shown before branching; each branch hides it again on its own result, and
        // the last else hides it directly.
        progressBar.setVisibility(VISIBLE);
        // With the original already cached there is nothing better to offer, so the size frame is
        // hidden.
        if (ori != null && FileUtil.isCacheFileExist(ori.getUuid())) {
            sizeFrameV.setVisibility(GONE);
            Glide.with(mContext)
                    .load(FileUtil.getCacheFilePath(ori.getUuid()))
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            progressBar.setVisibility(GONE);
                            noPicV.setVisibility(GONE);
                            imageView.setImageDrawable(glideDrawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            noPicV.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);
                        }
                    });
        } else if (ori != null && FileUtil.isCachePathExist(FileUtil.getAlbumCacheFilePath(ori.getUuid()))) {
            sizeFrameV.setVisibility(GONE);
            Glide.with(mContext)
                    .load(FileUtil.getAlbumCacheFilePath(ori.getUuid()))
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            progressBar.setVisibility(GONE);
                            noPicV.setVisibility(GONE);
                            imageView.setImageDrawable(glideDrawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            noPicV.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);
                        }
                    });
        } else if (large != null) {
            // The size frame is shown only when an original exists to fetch; setSize fills its
            // label and sets its click handler.
            sizeFrameV.setVisibility(ori != null ? VISIBLE : GONE);
            if (ori != null) {
                setSize(ori.getSize());
            }
            // A cached large image is loaded at once. Otherwise it is downloaded to the cache path
            // keyed by its uuid and then loaded from that same path, so the next initData finds it
            // here without downloading.
            if (FileUtil.isCacheFileExist(large.getUuid())) {
                Glide.with(mContext)
                        .load(FileUtil.getCacheFilePath(large.getUuid()))
                        .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                        .fitCenter()
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                progressBar.setVisibility(GONE);
                                noPicV.setVisibility(GONE);
                                imageView.setImageDrawable(glideDrawable);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                progressBar.setVisibility(GONE);
                                noPicV.setVisibility(VISIBLE);
                            }
                        });
            } else {
                // The path passed to OnDownloadFinish is not used; the load rebuilds the cache
                // path from the large image's uuid.
                ImgLoader.getInstance().downloadOnly(mContext, large.getUrl(), FileUtil.getCacheFilePath(large.getUuid()), new ImgLoader.OnDownloadFinishListener() {
                    @Override
                    public void OnDownloadFinish(String path) {
                        // Nothing is loaded once the Activity is finishing.
                        if (isFinish()) {
                            return;
                        }
                        Glide.with(mContext)
                                .load(FileUtil.getCacheFilePath(large.getUuid()))
                                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                                .fitCenter()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        // Checked again because the decode finishes later, when
                                        // the Activity may already be finishing.
                                        if (isFinish()) {
                                            return;
                                        }
                                        progressBar.setVisibility(GONE);
                                        noPicV.setVisibility(GONE);
                                        imageView.setImageDrawable(glideDrawable);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        progressBar.setVisibility(GONE);
                                        noPicV.setVisibility(VISIBLE);
                                    }
                                });
                    }

                    @Override
                    public void OnDownloadFailed() {
                        // A failed download ends with the placeholder, which the user can tap to
                        // call initData again.
                        progressBar.setVisibility(GONE);
                        noPicV.setVisibility(VISIBLE);
                    }
                });
            }
        } else {
            // With neither an original nor a large image there is nothing to load, so the
            // placeholder is shown straight away.
            progressBar.setVisibility(GONE);
            noPicV.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the label for the size frame. A size of zero or below, or a null formatted size,
     * gives the label with no parenthesised size.
     */
    private void setSize(long size) {
        String s = "";
        if (size > 0) {
            if (getFormatSize(size) == null) {
                s = "";
            } else {
                s = "(" + getFormatSize(size) + ")";
            }
        }
        sizeTV.setText("查看高清图" + s);
        // The click downloads the original into the cache path keyed by its uuid, so a later
        // initData takes the first branch.
        sizeFrameV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(VISIBLE);
                // The original is read again from the message at click time, not taken from
                // initData.
                final TIMImage ori = imageMessage.getOriTIMImage();
                ImgLoader.getInstance().downloadOnly(mContext, ori.getUrl(), FileUtil.getCacheFilePath(ori.getUuid()), new ImgLoader.OnDownloadFinishListener() {
                    @Override
                    public void OnDownloadFinish(String path) {
                        // Unlike the large-image path in initData, the spinner is hidden before
                        // the finishing check.
                        progressBar.setVisibility(GONE);
                        if (isFinish()) {
                            return;
                        }
                        Glide.with(mContext)
                                .load(FileUtil.getCacheFilePath(ori.getUuid()))
                                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                                .fitCenter()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        if (isFinish()) {
                                            return;
                                        }
                                        imageView.setImageDrawable(glideDrawable);
                                        // After a successful swap the size frame is hidden; a load
                                        // failure leaves the current image and frame as they are.
                                        sizeFrameV.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    }
                                });
                    }

                    @Override
                    public void OnDownloadFailed() {
                        // A failed download only hides the spinner, and the frame stays clickable
                        // for another try.
                        progressBar.setVisibility(GONE);
                    }
                });
            }
        });
    }

    /**
     * Treats the context as an Activity. A null context gives false, so loads still go ahead.
     */
    private boolean isFinish() {
        return mContext != null && ((Activity) mContext).isFinishing();
    }

    /**
     * Anything under 1 MB is shown in KB, for example 0.5 MB would appear as "512.0KB". The same
     * call is made again in setSize, so it runs twice for each label.
     */
    private String getFormatSize(long size) {
        double megaByte = FileSizeUtil.FormetFileSize(size, FileSizeUtil.SIZETYPE_MB);
        // Only a value strictly below 1 takes the KB branch; exactly 1 or more is labelled in MB.
        if (megaByte < 1) {
            return FileSizeUtil.FormetFileSize(size, FileSizeUtil.SIZETYPE_KB) + "KB";
        }
        return megaByte+"MB";
    }
    @Override
    protected void onAttachedToWindow() {
        // Registration is paired with unregister in onDetachedFromWindow, so events arrive only
        // while the view is in a window.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
    /**
     * Called by EventBus on the main thread. Only the album-save success flag reloads the image;
     * any other flag is ignored.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event != null && "chat_item_image_save_album_success".equals(event.flag)) {
            initData();
        }

    }
}
