package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lanbelio.client.ui.activity.PostImageVideoDetailActivity;
import com.lanbelio.client.util.ImgLoader;

import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * Pages of the picked images and videos before posting. An image page shows the picture; a video
 * page (type 1) shows its cover with a play button, and playing it puts its VideoView into
 * PostImageVideoDetailActivity.mVideoView so the activity can pause and stop it. A tap on any page
 * reports OnImageClick.
 */
public class PostImageVideoDetailPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageResult> list;
    private OnImageClickListener onImageClickListener;

    /**
     * The list is held by reference, so removals by the activity show after notifyDataSetChanged.
     */
    public PostImageVideoDetailPagerAdapter(Context context, List<ImageResult> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after a change, so a deleted item's page does not stay.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageResult item = list.get(position);
        FrameLayout page = new FrameLayout(context);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.OnImageClick();
                }
            }
        });
        if (item.type == 1) {
            addVideo(page, item);
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImgLoader.getInstance().showImg(item.path, image);
        }
        container.addView(page);
        return page;
    }

    private void addVideo(FrameLayout page, final ImageResult item) {
        final VideoView videoView = new VideoView(context);
        page.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImgLoader.getInstance().showImg(item.thumb, cover);
        final ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one video plays at a time: the one started last.
                if (PostImageVideoDetailActivity.mVideoView != null && PostImageVideoDetailActivity.mVideoView != videoView) {
                    PostImageVideoDetailActivity.mVideoView.stopPlayback();
                }
                PostImageVideoDetailActivity.mVideoView = videoView;
                cover.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                videoView.setVideoPath(item.path);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cover.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
            }
        });
        page.setTag(videoView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // A page scrolled away stops its video; the activity's reference is cleared with it.
        if (page.getTag() instanceof VideoView) {
            VideoView videoView = (VideoView) page.getTag();
            videoView.stopPlayback();
            if (PostImageVideoDetailActivity.mVideoView == videoView) {
                PostImageVideoDetailActivity.mVideoView = null;
            }
        }
        container.removeView(page);
    }

    public interface OnImageClickListener {
        void OnImageClick();
    }
}
