/*
 * Video page item that binds the cover image, duration text, loading spinner and play frame on its
 * page view, then loads the cover with Glide scaled to the screen size. Taps stay disabled until
 * the cover request finishes, whether it succeeds or fails. At that point the play frame is shown
 * and clicks are enabled.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.GlobalConstants;

public class VideoPluginAdapterItem extends MultiAdapterItem<MultiVideoItem>{
    public VideoPluginAdapterItem(Context context, MultiAdapter adapter, MultiVideoItem item) {
        super(context, adapter, item);
    }

    @Override
    public int getLayout() {
        return R.layout.courseware_activity_vedio_detail_item;
    }

    /**
     * Stores a Holder as the view tag for refreshUI to read; the adapter sets viewStub before this
     * call.
     */
    @Override
    public void OnInstantiateItem() {
        Holder holder = new Holder(viewStub);
        viewStub.setTag(holder);
        refreshUI(null);
        refreshData();
    }

    @Override
    public void OnRefresh() {

    }

    @Override
    public void download() {

    }

    /**
     * Caches the page's child views, found once by id.
     */
    class Holder {
        public View videoFrameV;
        public ImageView coverIV;
        public TextView durationTV;
        public ProgressBar progressBar;

        public Holder(View parent) {
            videoFrameV = parent.findViewById(R.id.videoFrame);
            coverIV = (ImageView) parent.findViewById(R.id.cover);
            durationTV = (TextView) parent.findViewById(R.id.duration);
            progressBar = (ProgressBar) parent.findViewById(R.id.loading);
        }
    }

    /**
     * True while the cover request is pending; it controls whether the spinner shows.
     */
    public boolean cover_url_loading;
    /**
     * Set once the cover request ends, either way; it shows the play frame and enables clicks.
     */
    public boolean loaded;

    /**
     * Does nothing once the page view is destroyed and viewStub is null; otherwise it hides the
     * frame and disables clicks, then turns both back on when loaded, so every call recomputes the
     * state from the two flags.
     */
    private void refreshUI(GlideDrawable drawable) {
        if(viewStub != null) {
            Holder holder = (Holder) viewStub.getTag();
            ProgressBar progressBar = holder.progressBar;
            View videoFrameV = holder.videoFrameV;
            videoFrameV.setVisibility(View.GONE);
            ImageView coverIV = holder.coverIV;
            TextView durationTV = holder.durationTV;
            durationTV.setText(DateUtils.getTimeHMS(item.getDuration()));
            super.setClickEnable(false);
            if(item == null){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                if (cover_url_loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                if (loaded) {
                    videoFrameV.setVisibility(View.VISIBLE);
                    super.setClickEnable(true);
                }
                // A null drawable keeps whatever cover is already shown, so state-only refreshes
                // do not clear it.
                if(drawable != null){
                    coverIV.setImageDrawable(drawable);
                }
            }
        }
    }

    private void refreshData() {
        // The spinner is shown before the request starts.
        cover_url_loading = true;
        refreshUI(null);
        Glide.with(context)
                .load(
                        item.getCoverurl()
                )
                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                .fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // If the page was destroyed meanwhile, refreshUI finds viewStub null and
                        // only the flags change.
                        cover_url_loading = false;
                        loaded = true;
                        refreshUI(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load still counts as loaded, so the play frame appears and taps
                        // work without a cover.
                        cover_url_loading = false;
                        loaded = true;
                        refreshUI(null);
                    }
                });
    }
}
