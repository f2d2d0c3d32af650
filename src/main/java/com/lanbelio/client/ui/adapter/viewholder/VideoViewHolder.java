/*
 * Shows a feed item's video in a CircleVideoView inflated from a ViewStub. It loads the thumbnail,
 * opens the video player on tap, and sizes the view from the thumbnail's pixel dimensions, falling
 * back to a 180dp square. initSubView must run before initView, which dereferences videoView.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.Video;
import com.lanbelio.client.im.activity.VideoActivity;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.CircleVideoView;

public class VideoViewHolder extends CircleViewHolder {
    public CircleVideoView videoView;
    /**
     * This is the widest the video view may be: screen width minus 128dp, computed once in the
     * constructor.
     */
    private int pxOneMaxWandH;

    public VideoViewHolder(View itemView, CommentChange commentChange) {
        super(itemView, TYPE_VIDEO, commentChange);
        pxOneMaxWandH= Dimensions.getWidth(MainApplication.getContext())-Dimensions.dip2px(128);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {

        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.viewstub_videobody);

        View inflatedView = viewStub.inflate();

        CircleVideoView view = (CircleVideoView) inflatedView.findViewById(R.id.videoView);

        if (view != null) {
            videoView = view;
        }
    }

    public void initView(final Video video) {
        if (video != null) {
            // With an empty thumb URL, showIcon is never called, so this method leaves the frame's
            // image untouched.
            if (!TextUtils.isEmpty(video.realmGet$thumb())) {
                StringBuilder stringBuilder = new StringBuilder(video.realmGet$thumb());
                if (!TextUtils.isEmpty(GlobalConstants.picsuffix_thumbnail)){
                    stringBuilder.append(GlobalConstants.picsuffix_thumbnail);
                }


                ImgLoader.getInstance()
                        .showIcon(stringBuilder.toString(), videoView.videoFrame,
                                R.drawable.img_bg);
            }


            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActivity.start(videoView.getContext(),video.realmGet$url());
                }
            });
            int prectureWidth=video.realmGet$tbWidth();
            int prectureHeight=video.realmGet$tbHeight();
            // This is the default size. It stays unchanged for square thumbnails, for a zero
            // dimension, and wherever none of the branches below changes it.
            int picWidth=Dimensions.dip2px(180);
            int picHeight=Dimensions.dip2px(180);
            // A zero width or height gives no aspect ratio, so the 180dp square is applied as is;
            // the check also keeps the divisions below free of a zero divisor.
            if (prectureWidth!=0&&prectureHeight!=0){
                float wh = (float) prectureHeight / prectureWidth;
                if (prectureWidth > prectureHeight){
                    // A short landscape thumbnail is raised to 82dp high, and its width is scaled
                    // by the ratio in integer math. For example, 400x100 with 100 at most
                    // dip2px(82) gives a width four times dip2px(82); that is over dip2px(247), so
                    // it is cut to dip2px(247).
                    if (prectureHeight<=Dimensions.dip2px(82)){
                        picHeight=Dimensions.dip2px(82);
                        picWidth=(picHeight)*prectureWidth/prectureHeight;
                        if (picWidth>Dimensions.dip2px(247)){
                            picWidth=Dimensions.dip2px(247);
                            if (picWidth>pxOneMaxWandH){
                                picWidth=pxOneMaxWandH;
                            }
                        }
                    }else{
                        // A taller landscape thumbnail wider than 247dp is shrunk to 247dp wide,
                        // keeping its ratio, with the height floored at 82dp. If it is at most
                        // 247dp wide, it keeps the 180dp square.
                        if (prectureWidth>Dimensions.dip2px(247)){
                            float shinkScale=(float) Dimensions.dip2px(247) / prectureWidth;
                            picWidth=Dimensions.dip2px(247);
                            picHeight=(int)(prectureHeight * shinkScale);
                            if (picHeight<Dimensions.dip2px(82)){
                                picHeight=Dimensions.dip2px(82);
                            }
                        }
                    }
                }else if(prectureWidth < prectureHeight){
                    // A narrow portrait thumbnail is widened to 60dp, and its height is scaled by
                    // the ratio and capped at 180dp.
                    if (prectureWidth<=Dimensions.dip2px(60)){
                        picWidth=Dimensions.dip2px(60);
                        picHeight=(picWidth)*prectureHeight/prectureWidth;
                        if (picHeight>Dimensions.dip2px(180)){
                            picHeight=Dimensions.dip2px(180);
                        }
                    }else{
                        // A wider portrait thumbnail over 180dp high is scaled to 180dp high, with
                        // the width floored at 60dp; otherwise the 180dp square stays.
                        if (prectureHeight>Dimensions.dip2px(180)){
                            float shinkScale=(float) Dimensions.dip2px(180) / prectureHeight;
                            picHeight=Dimensions.dip2px(180);
                            picWidth=(int)(prectureWidth * shinkScale);
                            if (picWidth<Dimensions.dip2px(60)){
                                picWidth=Dimensions.dip2px(60);
                            }
                        }
                    }
                }
                // The screen-based cap is applied after the ratio rules, so on narrow screens the
                // width can end up smaller than the ratio implies.
                if (picWidth>pxOneMaxWandH){
                    picWidth = pxOneMaxWandH;
                }
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(picWidth,picHeight);

                videoView.setLayoutParams(layoutParams);
            }else{
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(picWidth,picHeight);
                videoView.setLayoutParams(layoutParams);
            }

        }
    }

}
