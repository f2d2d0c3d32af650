/*
 * Shows a swipeable gallery as a ViewPager adapter with a fixed number of slots, filling empty
 * slots in order as items arrive through append. Each slot has a Wrapper holding its item, its
 * current page view and a URL, loading flag and failure flag for each image source: the big
 * network image, the original image and a locally saved file. instantiateItem inflates a page,
 * adds the wrapper to the list of live pages, then calls refreshUI to set the overlays and
 * refreshData to start loading the best available source through checkLoadImage. The Glide
 * callbacks update the wrapper's flags and call refreshUI again, which does nothing for wrappers
 * whose page has been destroyed.
 */
package com.lanbelio.client.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageDownloader;
import com.lanbelio.client.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter2 extends PagerAdapter {

    private Context context;
    /**
     * Caller's list; deletePic removes from it at the same index as resourceWrappers, so both
     * lists must stay aligned.
     */
    private List<ImageViewItem> resources;
    /**
     * One wrapper per pager position, created empty for all totalCount slots before any item is
     * assigned.
     */
    private List<Wrapper> resourceWrappers = new ArrayList<Wrapper>();
    /**
     * Wrappers whose page currently exists; refreshUI returns early for anything not in this list,
     * so late Glide callbacks never touch a removed view.
     */
    private List<Wrapper> bufferWrappers = new ArrayList<Wrapper>();
    /**
     * Replaced on every showLoadingDialog call, so dismissLoadingDialog only reaches the latest
     * dialog.
     */
    private LoadingDialog loadingDialog;
    private int totalCount;

    public ImageViewAdapter2(Context context, List<ImageViewItem> resources, int totalCount) {
        this.context = context;
        this.totalCount = totalCount;
        this.resources = resources;
        // Must run before append, which indexes resourceWrappers up to totalCount.
        initWrappers();
        append(resources);

    }

    /**
     * Gives items to empty slots in slot order and skips slots that already hold an item; for
     * example, with 5 slots of which 0 and 1 are filled, a 2-item list fills slots 2 and 3 and
     * leaves slot 4 empty. Items beyond the free slots are ignored, and this parameter shadows the
     * field, which is not changed here.
     */
    public void append(List<ImageViewItem> resources){
        int j=0;
        for (int i = 0; i < totalCount; i++) {
            Wrapper wrapper = resourceWrappers.get(i);
            // j counts items already placed, so the scan stops assigning once the list runs out.
            if (wrapper.resource == null && j<resources.size()) {
                ImageViewItem imageViewItem = resources.get(j);
                wrapper.resource = imageViewItem;
                j++;
            }
        }
    }

    private void initWrappers() {
        for (int i = 0; i < totalCount; i++) {
            Wrapper wrapper = new Wrapper(null);
            resourceWrappers.add(wrapper);
        }
    }

    @Override
    public int getCount() {
        // Starts at totalCount and shrinks with each deletePic.
        return resourceWrappers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching so that the explicit addView below is the single place the
        // page joins the container.
        View viewStub = LayoutInflater.from(context).inflate(R.layout.gallery_activity_image_detail_item, container, false);
        // Caching the Holder in the tag lets refreshUI reach the child views without repeating
        // findViewById.
        viewStub.setTag(new Holder(viewStub));
        container.addView(viewStub);

        final Wrapper wrapper = resourceWrappers.get(position);
        wrapper.viewStub = viewStub;

        // Must come before refreshUI, which ignores wrappers that are not in bufferWrappers.
        bufferWrappers.add(wrapper);
        refreshUI(wrapper, null);
        // Starts the load; its callbacks call refreshUI again with the result.
        refreshData(wrapper);

        ((Holder) viewStub.getTag()).imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
            if(onImageClickListener != null ){
                onImageClickListener.OnImageClick();
            }
            }
        });
        ((Holder) viewStub.getTag()).imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses on items with fromType 0, no uuid and no collect value are consumed
                // without notifying the listener; every other item notifies it. Both paths return
                // true, so the press never falls through to a click.
                if (resourceWrappers.get(position).resource.getFromType() == 0 && resourceWrappers.get(position).resource.getUuid() ==null &&
                        resourceWrappers.get(position).resource.getCollect()== null) {
                    return true;
                } else {
                    if (onImageLongClickListener != null){
                        onImageLongClickListener.OnImageLongClick();
                    }
                }
                return true;
            }
        });

        return viewStub;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View viewStub = (View) object;
        container.removeView(viewStub);

        // Finds the wrapper that owns this view by identity; clearing viewStub and dropping it
        // from bufferWrappers makes pending loads for this page skip their UI updates.
        for (int i = 0; i < bufferWrappers.size(); i++) {
            Wrapper wrapper = bufferWrappers.get(i);
            if (wrapper.viewStub == viewStub) {
                wrapper.viewStub = null;
                bufferWrappers.remove(i);
                break;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {

        // Makes ViewPager drop and re-create every page on each data change, so pages shift
        // correctly after deletePic removes a slot.
        return POSITION_NONE;
    }

    /**
     * Saves the slot's full image, using the original URL when present and otherwise the big URL.
     * It does nothing for an empty slot, while any source is loading, or after the big image has
     * failed. On success the saved file is shown as source 3; on failure only the dialog is
     * closed.
     */
    public void download(int position) {

        final Wrapper wrapper = resourceWrappers.get(position);

        final ImageViewItem resource =wrapper.resource;
        if (resource == null)
            return;

        if (wrapper.big_url_loading || wrapper.save_url_loading
                || wrapper.ori_url_loading || wrapper.big_url_load_failed)
            return;

        if(wrapper.resource != null && wrapper.resource.onDownloadListener != null) {
            wrapper.resource.onDownloadListener.OnDownload();
        }

        showLoadingDialog("正在下载");

        final ImageDownloader imageDownloader = new ImageDownloader(context);
        // Held only while the download runs; both callbacks clear it.
        wrapper.imageDownloaderStub = imageDownloader;

        imageDownloader.download(
                TextUtils.isEmpty(resource.getOriImageUrl()) ? resource.getBigImageUrl() :
                        resource.getOriImageUrl()
                , new ImageDownloader.OnImageSavedListener() {
                    @Override
                    public void OnImageSavedSuccess(String savePath, String androidPath) {
                        dismissLoadingDialog();
                        // Loading as source 3 also records save_url, so refreshData prefers the
                        // local file afterwards.
                        checkLoadImage(wrapper, 3, savePath);
                        wrapper.imageDownloaderStub = null;
                    }

                    @Override
                    public void OnImageSavedFailed() {
                        dismissLoadingDialog();
                        wrapper.imageDownloaderStub = null;
                    }
                });
    }

    /**
     * Invoked both from the PhotoView tap and from a click on the page itself.
     */
    private OnImageClickListener onImageClickListener;

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {
        void OnImageClick();
    }

    private OnImageLongClickListener onImageLongClickListener;

    public void setOnImageLongClickListener(OnImageLongClickListener onImageLongClickListener) {
        this.onImageLongClickListener = onImageLongClickListener;
    }

    public interface OnImageLongClickListener {
        void OnImageLongClick();
    }

    /**
     * Per-slot state; each url field stays empty until that source has been shown or found cached,
     * and refreshData picks the first non-empty one in the order save, ori, big.
     */
    class Wrapper {
        public ImageViewItem resource;
        public int position;
        public View viewStub;

        public String big_url;
        /**
         * Each loading flag blocks a second request for the same source until its callback clears
         * it.
         */
        public boolean big_url_loading;
        /**
         * Once set, refreshData skips this slot until the no-picture overlay is tapped.
         */
        public boolean big_url_load_failed;
        public String save_url;
        public boolean save_url_loading;
        public String ori_url;
        public boolean ori_url_loading;
        public boolean ori_url_load_failed;

        public ImageDownloader imageDownloaderStub;

        public Wrapper(ImageViewItem resource) {
            this.resource = resource;
        }
    }

    /**
     * Positions at or beyond the size are ignored. Removing the last slot finishes the host, so
     * the context must be an Activity. Calling the base notifyDataSetChanged skips this class's
     * reload loop; the pages are rebuilt anyway because getItemPosition returns POSITION_NONE, and
     * instantiateItem starts their loads.
     */
    public void deletePic(int position){
        if (position < resourceWrappers.size()){
            resourceWrappers.remove(position);
            resources.remove(position);
            if (resourceWrappers.size() == 0){
                ((Activity)context).finish();
            }else{
                super.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < bufferWrappers.size(); i++) {
            Wrapper wrapper = bufferWrappers.get(i);
            refreshData(wrapper);
        }

    }

    private void refreshUI(final Wrapper wrapper, final GlideDrawable resource) {
        // Covers callbacks that arrive after destroyItem, when viewStub is null.
        if (!bufferWrappers.contains(wrapper))
            return;

        Holder holder = (Holder) wrapper.viewStub.getTag();
        PhotoView imageView = holder.imageView;
        ProgressBar progressBar = holder.progressBar;

        View sizeFrameV =holder.sizeFrameV;
        final View noPicV = holder.noPicV;
        // Both overlays are hidden first, so each branch below only has to turn on what applies.
        sizeFrameV.setVisibility(View.GONE);
        noPicV.setVisibility(View.GONE);


        // An empty slot shows only the spinner until append fills it and the data is refreshed.
        if (wrapper.resource == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

        // Re-read on every refresh: ori_url is set when the original is cached, and save_url is
        // replaced by the downloader's result each time.
        checkGlideOriSaved(wrapper);
        checkSaved(wrapper);

        if (wrapper.big_url_loading || wrapper.save_url_loading || wrapper.ori_url_loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Only successful loads pass a drawable; null calls keep whatever image is already shown.
        if (resource != null) {
            imageView.setImageDrawable(resource);
        }


        // Worked case: an item with an original URL, nothing saved and the big image loaded shows
        // the size button; once ori_url is set, the check below hides it again.
        if (TextUtils.isEmpty(wrapper.resource.getOriImageUrl())) {
            sizeFrameV.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(wrapper.save_url)) {
            // 显示原尺寸图
            sizeFrameV.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(wrapper.big_url)) {
            // 显示大图
            sizeFrameV.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(wrapper.ori_url)) {
            // 显示原尺寸图
            sizeFrameV.setVisibility(View.GONE);
        }

        // Tapping the no-picture overlay clears the failure flag, because refreshData would
        // otherwise skip the slot, and retries the load.
        if (wrapper.big_url_load_failed) {
            sizeFrameV.setVisibility(View.GONE);
            noPicV.setVisibility(View.VISIBLE);
            noPicV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.big_url_load_failed = false;
                    refreshData(wrapper);
                }
            });
        } else if (wrapper.ori_url_load_failed) {
            sizeFrameV.setVisibility(View.GONE);
        }

        // Text and click handler are bound only while the button is visible.
        if (sizeFrameV.getVisibility() == View.VISIBLE) {
            setSize(holder, wrapper);
        }
    }

    /**
     * Nothing is loaded for an empty slot or after a big-image failure. The final branch loads the
     * big network image when no source has loaded yet; the URL argument is not read for type 1.
     */
    private void refreshData(Wrapper wrapper) {
        if (wrapper.resource != null) {
            if (!wrapper.big_url_load_failed) {
                if (!TextUtils.isEmpty(wrapper.save_url)) {
                    // save_url显示本地图
                    checkLoadImage(wrapper, 3, wrapper.save_url);
                } else if (!TextUtils.isEmpty(wrapper.ori_url)) {
                    // ori_url显示原图
                    checkLoadImage(wrapper, 2, wrapper.ori_url);
                } else if (!TextUtils.isEmpty(wrapper.big_url)){
                    // big_url显示网络大图
                    checkLoadImage(wrapper, 1, wrapper.big_url);
                } else {
                    checkLoadImage(wrapper, 1, wrapper.big_url);
                }

            }
        }
    }

    /**
     * Puts the original's size in parentheses on the label when it is known. A tap notifies the
     * item's listener, then loads the original; the null argument is fine because type 2 reads its
     * URL from the item.
     */
    private void setSize(Holder holder, final Wrapper wrapper) {
        final ImageViewItem resource = wrapper.resource;
        TextView sizeTV = holder.sizeTV;
        final View sizeFrameV =holder.sizeFrameV;

        sizeTV.setText("查看高清图" + (resource.getOriImageSizeWithUnit() == null ? ""
                : ("(" + resource.getOriImageSizeWithUnit() + ")")));

        // 点击查看高清图
        sizeFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wrapper.resource != null && wrapper.resource.onOpenBigUrlListener != null) {
                    wrapper.resource.onOpenBigUrlListener.OnOpenBigUrl();
                }
                checkLoadImage(wrapper, 2, null);
            }
        });
    }

    /**
     * The urlType argument picks the source: 1 is the big network image, 2 the original, 3 a local
     * file given by save_url. Each source has its own loading flag, so a repeated request for a
     * source already loading is dropped.
     */
    private void checkLoadImage(final Wrapper wrapper, int urlType, final String save_url) {
        // Only one branch runs, and a request whose source flag is already set does nothing. The
        // flag is set and the UI refreshed before the request, so the spinner appears at once.
        if (!wrapper.big_url_loading && urlType == 1) {
            final ImageViewItem resource =wrapper.resource;
            wrapper.big_url_loading = true;
            refreshUI(wrapper, null);
            // For an item whose resend has type 11 and an empty large_imgurl, the big image is
            // first downloaded to a file, and that path is stored on the item before the file is
            // decoded at screen size.
            if (resource.getResend() != null && resource.getResend().type == 11 && TextUtils.isEmpty(resource.getResend().large_imgurl)) {
                Glide.with(context).load(resource.getBigImageUrl()).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource1, GlideAnimation<? super File> glideAnimation) {
                        if (resource1 != null) {
                            resource.setLocalPath(resource1.getPath());
                            Glide.with(ImageViewAdapter2.this.context).load(resource1)
                                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                                    .fitCenter().into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            wrapper.big_url_loading = false;
                                            wrapper.big_url = resource.getBigImageUrl();
                                            wrapper.big_url_load_failed = false;
                                            refreshUI(wrapper, drawable);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            wrapper.big_url_loading = false;
                                            wrapper.big_url_load_failed = true;
                                            refreshUI(wrapper, null);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        wrapper.big_url_loading = false;
                        wrapper.big_url_load_failed = true;
                        refreshUI(wrapper, null);
                    }
                });
            } else {
                // Scaling to the screen size bounds the decoded bitmap for the big image.
                Glide.with(context).load(resource.getBigImageUrl())
                        .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                        .fitCenter().into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        wrapper.big_url_loading = false;
                        wrapper.big_url = resource.getBigImageUrl();
                        wrapper.big_url_load_failed = false;
                        refreshUI(wrapper, drawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        wrapper.big_url_loading = false;
                        wrapper.big_url_load_failed = true;
                        refreshUI(wrapper, null);
                    }
                });
            }

        } else if (!wrapper.ori_url_loading && urlType == 2) {
            final ImageViewItem resource =wrapper.resource;
            wrapper.ori_url_loading = true;
            refreshUI(wrapper, null);
            // No screen-size override here, unlike the big image.
            Glide.with(context).load(resource.getOriImageUrl()).fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            wrapper.ori_url_loading = false;
                            // Setting ori_url hides the size button and makes later refreshes
                            // prefer the original.
                            wrapper.ori_url = resource.getOriImageUrl();
                            wrapper.ori_url_load_failed = false;
                            refreshUI(wrapper, drawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            wrapper.ori_url_loading = false;
                            wrapper.ori_url_load_failed = true;
                            refreshUI(wrapper, null);
                        }
                    });
        } else if (!wrapper.save_url_loading && urlType == 3) {
            wrapper.save_url_loading = true;
            refreshUI(wrapper, null);
            // If the file cannot be loaded, save_url_loading is cleared so the spinner hides and
            // later requests for this slot are accepted.
            Glide.with(context).load(save_url).fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            wrapper.save_url_loading = false;
                            // Recorded only on success, so refreshData retries the file only once
                            // it has been shown.
                            wrapper.save_url = save_url;
                            refreshUI(wrapper, drawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            wrapper.save_url_loading = false;
                            refreshUI(wrapper, null);
                        }
                    });
        }
    }

    /**
     * Uses the same key choice as download(), original URL when present and otherwise big URL, so
     * a file saved there is found here.
     */
    private String checkSaved(Wrapper wrapper) {

        ImageViewItem resource = wrapper.resource;

        String key = TextUtils.isEmpty(resource.getOriImageUrl()) ? resource.getBigImageUrl() :
                resource.getOriImageUrl();

        ImageDownloader imageDownloader = new ImageDownloader(context);
        wrapper.save_url = imageDownloader.checkPackageSaved(key);
        return wrapper.save_url;
    }

    /**
     * Only ever sets ori_url, when the original is reported as already cached; it never clears it.
     */
    private void checkGlideOriSaved(Wrapper wrapper) {
        ImageViewItem resource = wrapper.resource;
        String ori_url = resource.getOriImageUrl();
        if (!TextUtils.isEmpty(ori_url)) {
            ImageDownloader imageDownloader = new ImageDownloader(context);
            if (imageDownloader.checkGlideOriImageSaved2(ori_url)) {
                wrapper.ori_url = ori_url;
            }
        }
    }

    /**
     * Builds a new dialog each call and overwrites the previous reference.
     */
    private void showLoadingDialog(String showMsg) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(showMsg);
        loadingDialog.show();
    }

    /**
     * The null and showing checks make repeated or early dismiss calls harmless.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Looks up the page's views once. The page-level click forwards to the same image-click
     * listener, so taps outside the photo behave like taps on it.
     */
    class Holder {
        public PhotoView imageView;
        public ProgressBar progressBar;
        public TextView sizeTV;
        public View sizeFrameV;
        public View noPicV;

        public Holder(View view) {
            imageView = (PhotoView) view.findViewById(R.id.pic);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
            sizeTV = (TextView) view.findViewById(R.id.size);
            sizeFrameV =view.findViewById(R.id.sizeFrame);
            noPicV = view.findViewById(R.id.noPic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onImageClickListener != null ){
                        onImageClickListener.OnImageClick();
                    }
                }
            });
        }
    }
}
