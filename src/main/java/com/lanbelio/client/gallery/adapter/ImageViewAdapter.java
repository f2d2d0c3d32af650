/*
 * Shows a swipeable image gallery with one pager page per slot. Slots are created up front for the
 * known total and filled with items as they arrive. Each slot's Wrapper holds its item, its
 * current page view, and load state for three sources: the big image, the original image and a
 * locally saved file. instantiateItem binds a page to its wrapper and buffers it; refreshData
 * picks the best source, and checkLoadImage starts a Glide load and sets the matching loading
 * flag. Every load callback calls refreshUI, which redraws only while the page is still buffered,
 * so destroyItem must remove the wrapper from the buffer.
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

public class ImageViewAdapter extends PagerAdapter {

    private Context context;
    private List<ImageViewItem> resources;
    /**
     * One wrapper per slot, in pager order; a slot whose resource is null has no item yet and
     * shows only the spinner.
     */
    private List<Wrapper> resourceWrappers = new ArrayList<>();
    /**
     * Wrappers whose pages are currently attached to the pager; refreshUI and notifyDataSetChanged
     * only touch these.
     */
    private List<Wrapper> bufferWrappers = new ArrayList<>();
    /**
     * Number of slots made by initWrappers and scanned by append; getCount starts equal to it and
     * falls by one with each deletePic.
     */
    private int totalCount;
    private LoadingDialog loadingDialog;
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void OnImageClick();
    }

    private OnImageLongClickListener onImageLongClickListener;
    
    public interface OnImageLongClickListener {
        void OnImageLongClick();
    }

    /**
     * Wrappers must exist before append, because append fills existing empty slots rather than
     * adding new ones.
     */
    public ImageViewAdapter(Context context, List<ImageViewItem> resources, int totalCount) {
        this.context = context;
        this.totalCount = totalCount;
        this.resources = resources;
        initWrappers();
        append(resources);
    }

    /**
     * Fills empty slots in index order from the given list, skipping slots that already hold an
     * item. With 5 slots, slots 0–1 filled and 4 new items, slots 2, 3 and 4 take items 0, 1 and
     * 2, and item 3 is dropped. It does not notify the pager; the notifyDataSetChanged override
     * starts loads for pages already shown.
     */
    public void append(List<ImageViewItem> resources) {
        int j = 0;
        for (int i = 0; i < totalCount; i++) {
            Wrapper wrapper = resourceWrappers.get(i);
            if(wrapper.resource == null && j<resources.size()) {
                ImageViewItem r = resources.get(j++);
                wrapper.resource = r;
            }
        }
    }

    private void initWrappers() {
        for (int i = 0; i < totalCount; i++) {
            Wrapper wrapper = new Wrapper(null);
            resourceWrappers.add(wrapper);
        }
    }

    /**
     * Counts every slot, filled or not, so the pager can be swiped to items not yet delivered.
     */
    @Override
    public int getCount() {
        return resourceWrappers.size();
    }


    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching so that it can be tagged with its Holder before being added
        // to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_activity_image_detail_item, container, false);
        Holder holder = new Holder(view);
        view.setTag(holder);
        container.addView(view);
        Wrapper wrapper = resourceWrappers.get(position);
        wrapper.viewStub = view;
        // Buffering must come before refreshUI, which returns at once for wrappers not in the
        // buffer.
        bufferWrappers.add(wrapper);
        // Besides drawing the spinner, refreshUI checks the disk and fills save_url and ori_url,
        // so refreshData below can choose a local file over the network.
        refreshUI(wrapper, null);
        refreshData(wrapper);
        holder.imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
               if(onImageClickListener != null) {
                   onImageClickListener.OnImageClick();
               }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is passed on only when the item has a nonzero fromType, a uuid,
                // or a collect value. It is always consumed so no tap follows, and the slot is
                // looked up at press time, using the position captured when the page was made.
                if((resourceWrappers.get(position).resource.getFromType() != 0 || resourceWrappers.get(position).resource.getUuid() != null || resourceWrappers.get(position).resource.getCollect() != null)
                && onImageLongClickListener != null){
                    onImageLongClickListener.OnImageLongClick();
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing viewStub and leaving the buffer makes refreshUI ignore Glide callbacks that
        // arrive after the page is gone, rather than use a detached view.
        for (int i = 0; i < bufferWrappers.size(); i++) {
            Wrapper wrapper = bufferWrappers.get(i);
            if (wrapper.viewStub == view) {
                wrapper.viewStub = null;
                bufferWrappers.remove(i);
                break;
            }
        }
    }

    /**
     * Marks every page stale on each notify, so the pager destroys and rebuilds the visible pages,
     * for example after deletePic shifts the slots.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Saves the full image (the original URL if it has one, else the big URL) to local storage,
     * then shows the saved copy. Nothing happens while any load is in flight, after the big image
     * failed, or for an empty slot.
     */
    public void download(int position) {
        final Wrapper wrapper = resourceWrappers.get(position);
        final ImageViewItem resource = wrapper.resource;

        if (resource == null
                || wrapper.big_url_loading
                || wrapper.save_url_loading
                || wrapper.ori_url_loading
                || wrapper.big_url_load_failed) {
            return;
        }

        if (wrapper.resource != null && wrapper.resource.onDownloadListener != null) {
            wrapper.resource.onDownloadListener.OnDownload();
        }

        showLoadingDialog("正在下载");
        ImageDownloader imageDownloader = new ImageDownloader(context);
        // The downloader stays referenced on the wrapper only while the download runs; both
        // callbacks clear it.
        wrapper.imageDownloaderStub = imageDownloader;
        imageDownloader.download(TextUtils.isEmpty(resource.getOriImageUrl())?resource.getBigImageUrl():resource.getOriImageUrl(), new ImageDownloader.OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String fileName, String fullPath) {
                dismissLoadingDialog();
                // Shows the newly saved file through the saved-file path, which also records it as
                // save_url so later refreshes prefer it.
                checkLoadImage(wrapper, 3, fileName);
                wrapper.imageDownloaderStub = null;
            }

            @Override
            public void OnImageSavedFailed() {
                dismissLoadingDialog();
                wrapper.imageDownloaderStub = null;
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
    
    public void setOnImageLongClickListener(OnImageLongClickListener onImageLongClickListener) {
        this.onImageLongClickListener = onImageLongClickListener;
    }
    
    /**
     * Positions at or beyond the slot count are ignored. Slot and item are removed at the same
     * index, so the two lists must stay aligned. The context must be an Activity, since deleting
     * the last picture closes it.
     */
    public void deletePic(int position) {
        if(position < resourceWrappers.size()) {
            resourceWrappers.remove(position);
            resources.remove(position);
            // The pager is told before the screen closes, so a layout pass while it closes does
            // not find the count changed behind its back.
            super.notifyDataSetChanged();
            if(resourceWrappers.size() == 0) {
                ((Activity)context).finish();
            }
        }
    }

    /**
     * After the usual notify, restarts loading for every shown page, for example so pages that
     * were spinners pick up items just added by append.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < bufferWrappers.size(); i++) {
            Wrapper wrapper = bufferWrappers.get(i);
            refreshData(wrapper);
        }
    }

    /**
     * Looks up the page's child views once per page; it is stored as the page view's tag and read
     * back in refreshUI.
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
            sizeFrameV = view.findViewById(R.id.sizeFrame);
            noPicV = view.findViewById(R.id.noPic);

            // A tap on the page outside the photo reports the same click as a tap on the photo.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onImageClickListener != null) {
                        onImageClickListener.OnImageClick();
                    }
                }
            });
        }
    }

    /**
     * Per-slot state that outlives its page. The *_url fields record a source that has loaded or
     * is known to be on disk, the *_loading flags stop duplicate requests, and the *_failed flags
     * record the last load result.
     */
    class Wrapper {
        public ImageViewItem resource;
        public int position;

        public View viewStub;
        public ImageDownloader imageDownloaderStub;

        public String ori_url;
        public String big_url;
        public String save_url;

        public boolean ori_url_load_failed;
        public boolean big_url_load_failed;

        public boolean ori_url_loading;
        public boolean big_url_loading;
        public boolean save_url_loading;

        public Wrapper(ImageViewItem resource) {
            this.resource = resource;
        }
    }

    /**
     * Redraws a shown page from its wrapper state and shows the drawable if one is given; with
     * null, the current image is kept.
     */
    private void refreshUI(final Wrapper wrapper, GlideDrawable drawable) {
        if(!bufferWrappers.contains(wrapper)) return;
        Holder holder = (Holder) wrapper.viewStub.getTag();
        final PhotoView imageView = holder.imageView;
        final ProgressBar progressBar = holder.progressBar;
        final View sizeFrameV = holder.sizeFrameV;
        final View noPicV = holder.noPicV;
        // Both overlays start hidden on each redraw, and the checks below turn them back on only
        // when the current state calls for them.
        sizeFrameV.setVisibility(View.GONE);
        noPicV.setVisibility(View.GONE);

        if(wrapper.resource == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        checkGlideOriSaved(wrapper);
        checkSaved(wrapper);
        // The spinner stays up while any of the three sources is loading.
        if (wrapper.big_url_loading
                || wrapper.save_url_loading
                || wrapper.ori_url_loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        // The "view original" button appears only when the item has an original URL, the big image
        // has loaded, and neither a saved file nor the original is present. For example, with an
        // original URL, big_url set, and both save_url and ori_url empty, it becomes visible.
        if(TextUtils.isEmpty(wrapper.resource.getOriImageUrl())) {
            sizeFrameV.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(wrapper.save_url)) {
                sizeFrameV.setVisibility(View.GONE);
            }else if(!TextUtils.isEmpty(wrapper.big_url)) {
                sizeFrameV.setVisibility(View.VISIBLE);
            }
        }
        if(!TextUtils.isEmpty(wrapper.ori_url)) {
            sizeFrameV.setVisibility(View.GONE);
        }

        // A failed big image shows the no-picture view, and tapping it clears the failure so
        // refreshData is willing to try again.
        if(wrapper.big_url_load_failed) {
            sizeFrameV.setVisibility(View.GONE);
            noPicV.setVisibility(View.VISIBLE);
            noPicV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.big_url_load_failed = false;
                    refreshData(wrapper);
                }
            });
        }else if(wrapper.ori_url_load_failed) {
            sizeFrameV.setVisibility(View.GONE);
        }


        if(sizeFrameV.getVisibility() == View.VISIBLE) {
            setSize(holder, wrapper);
        }
    }

    /**
     * Loads the best known source: saved file first, then original, then big. With nothing known,
     * it falls back to the big image, which for type 1 comes from the item rather than the passed
     * URL.
     */
    private void refreshData(Wrapper wrapper) {
        if (wrapper.resource == null) return;
        if (wrapper.big_url_load_failed) return;
        if (!TextUtils.isEmpty(wrapper.save_url)) {
            checkLoadImage(wrapper, 3, wrapper.save_url);
        } else if (!TextUtils.isEmpty(wrapper.ori_url)) {
            checkLoadImage(wrapper, 2, wrapper.ori_url);
        } else if (!TextUtils.isEmpty(wrapper.big_url)) {
            checkLoadImage(wrapper, 1, wrapper.big_url);
        } else {
            checkLoadImage(wrapper, 1, wrapper.big_url);
        }
    }

    /**
     * Labels the button, adding the original size in parentheses when the item reports one.
     * Clicking tells the item's listener and then loads the original image.
     */
    private void setSize(Holder holder, final Wrapper wrapper) {
        final ImageViewItem resource = wrapper.resource;
        TextView sizeTV = holder.sizeTV;
        final View sizeFrameV = holder.sizeFrameV;
        sizeTV.setText("查看高清图" + (resource.getOriImageSizeWithUnit() == null ? "" : "(" + resource.getOriImageSizeWithUnit() + ")"));

        sizeFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wrapper.resource != null && wrapper.resource.onOpenBigUrlListener != null) {
                    wrapper.resource.onOpenBigUrlListener.OnOpenBigUrl();
                }
                checkLoadImage(wrapper, 2, null);
            }
        });
    }

    // urlType: 1 = big image, 2 = original image, 3 = locally saved file
    private void checkLoadImage(final Wrapper wrapper, int urlType, final String save_url) {
        if(!wrapper.big_url_loading && urlType == 1) {
            final ImageViewItem resource = wrapper.resource;
            wrapper.big_url_loading = true;
            refreshUI(wrapper, null);
                    // For this resend case (type 11 with no large URL), the big image is first
                    // downloaded as a file whose path is stored on the item. That file is then
                    // decoded at screen size, rather than decoded straight from the URL.
                    if(resource.getResend() != null && resource.getResend().type == 11 && TextUtils.isEmpty(resource.getResend().large_imgurl)) {
                        Glide.with(context)
                                .load(resource.getBigImageUrl())
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource1, GlideAnimation<? super File> glideAnimation) {
                                        // If the download returns no file, neither callback runs
                                        // here, so big_url_loading stays set.
                                        if (resource1 != null) {
                                            resource.setLocalPath(resource1.getPath());
                                            Glide.with(context)
                                                    .load(resource1)
                                                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                                                    .fitCenter()
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            // On success the failure flag is cleared as well, so
                                                            // a retry after a failure ends in a clean state.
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
                        Glide.with(context)
                                .load(resource.getBigImageUrl())
                                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                                .fitCenter()
                                .into(new SimpleTarget<GlideDrawable>() {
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


        }else if(!wrapper.ori_url_loading && urlType == 2){
            final ImageViewItem resource = wrapper.resource;
            wrapper.ori_url_loading = true;
            refreshUI(wrapper, null);
            Glide.with(context)
                    .load(resource.getOriImageUrl())
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            wrapper.ori_url_loading = false;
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
        }else if(!wrapper.save_url_loading && urlType == 3){
            wrapper.save_url_loading = true;
            refreshUI(wrapper, null);
            Glide.with(context)
                    .load(save_url)
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            wrapper.save_url_loading = false;
                            wrapper.save_url = save_url;
                            refreshUI(wrapper, drawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // No failure flag is set here, so a later refreshData may try the file
                            // again.
                            wrapper.save_url_loading = false;
                            refreshUI(wrapper, null);
                        }
                    });
        }
    }

    /**
     * Looks up a saved copy of the full image (original URL, or big URL if there is none). The
     * result, possibly null, replaces save_url on every call.
     */
    private String checkSaved(Wrapper wrapper) {
        ImageViewItem resource = wrapper.resource;
        String url = TextUtils.isEmpty(resource.getOriImageUrl())?resource.getBigImageUrl():resource.getOriImageUrl();
        ImageDownloader imageDownloader = new ImageDownloader(context);
        wrapper.save_url = imageDownloader.checkPackageSaved(url);
        return wrapper.save_url;
    }

    /**
     * Marks the original as available if Glide already holds it, so the "view original" button is
     * hidden and refreshData loads it directly.
     */
    private void checkGlideOriSaved(Wrapper wrapper) {
        ImageViewItem resource = wrapper.resource;
        String url = resource.getOriImageUrl();
        if(!TextUtils.isEmpty(url)) {
            ImageDownloader imageDownloader = new ImageDownloader(context);
            if (imageDownloader.checkGlideOriImageSaved(url)) {
                wrapper.ori_url = url;
            }
        }
    }

    /**
     * Each call makes a new dialog and keeps only the latest one, which is the one
     * dismissLoadingDialog closes.
     */
    private void showLoadingDialog(String msg) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
