/*
 * Shows one image page of the gallery and picks its source from three modes: a saved local copy
 * (3), the original image (2) or the big image (1). The shared state is the per-mode loading and
 * failed flags plus big_url, ori_url and save_url. refreshData picks the best source already
 * known, checkLoadImage issues the Glide request and updates the flags in its callbacks, and
 * refreshUI rebuilds the spinner, the high-resolution button and the retry view from those flags
 * after each change. refreshUI also asks ImageDownloader whether a saved copy exists and whether
 * the original is in Glide's cache, which fills those fields without a load. download() saves the
 * original, or the big image when there is no original, and then displays the saved file.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageDownloader;
import com.lanbelio.client.widget.LoadingDialog;

/*
    判断图片大小:
    1.如果GlideOri保存了，直接取用
    2.如果根据Url保存了，直接取用
    3.否则显示中间大小
 */
public class ImagePluginAdapterItem extends MultiAdapterItem<MultiImageItem> {
    private LoadingDialog loadingDialog;
    public int position;
    public boolean big_url_loading;
    public boolean save_url_loading;
    public boolean ori_url_loading;
    /**
     * Set when the big image fails to load. While set, refreshData and download return at once,
     * until the retry view is tapped.
     */
    public boolean big_url_load_failed;
    public boolean ori_url_load_failed;
    /**
     * Set only after the big image has loaded and been shown.
     */
    public String big_url;
    /**
     * Set after the original loads, or when checkGlideOriSaved finds it in Glide's cache. Nothing
     * shown here ever clears it.
     */
    public String ori_url;
    /**
     * Overwritten on every refreshUI call with whatever checkSaved gets back from the downloader.
     */
    public String save_url;
    public String TAG = getClass().getSimpleName();
    /**
     * Holds the downloader while a download is in progress. Both result callbacks set it back to
     * null.
     */
    public ImageDownloader imageDownloaderStub;

    public ImagePluginAdapterItem(Context context, MultiAdapter adapter, MultiImageItem item) {
        super(context, adapter, item);
    }

    @Override
    public void OnInstantiateItem() {
        Holder holder = new Holder(viewStub);
        // As in the other items, refreshUI reads the holder from this tag, so the tag must be set
        // before refreshUI is first called.
        viewStub.setTag(holder);
        refreshUI(null);
        refreshData();
        holder.imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // Taps and long presses on the image are passed to the adapter, which decides what
                // they do.
                adapter.doOnClickListener();
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.doOnLongClickListener();
            }
        });
    }

    @Override
    public void OnRefresh() {
        // Loads again from the best source known, following the same order as the first load.
        refreshData();
    }

    @Override
    public int getLayout() {
        return R.layout.gallery_activity_image_detail_item;
    }


    @Override
    public void download() {
        if (item == null) {
            return;
        }
        // No download starts while any load is pending or after the big image has failed.
        if (big_url_loading || save_url_loading || ori_url_loading || big_url_load_failed) {
            return;
        }
        item.onDownload();//不管下载成功与否均会执行
        showLoadingDialog("正在下载");
        ImageDownloader imageDownloader = new ImageDownloader(context);
        imageDownloaderStub = imageDownloader;
        // Uses the original URL if there is one, otherwise the big image URL. checkSaved uses the
        // same choice, so a finished download is found again later.
        String url = TextUtils.isEmpty(item.getOriImageUrl()) ? item.getBigImageUrl() : item.getOriImageUrl();
        imageDownloader.download(url, new ImageDownloader.OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String packageSavePath, String androidSavePath) {
                dismissLoadingDialog();
                // After a successful save, the page switches to the saved local file through mode
                // 3.
                checkLoadImage(3, packageSavePath);//展示下载好的大图
                imageDownloaderStub = null;
            }

            @Override
            public void OnImageSavedFailed() {
                dismissLoadingDialog();
                imageDownloaderStub = null;
            }
        });
    }


    class Holder {
        public PhotoView imageView;
        public ProgressBar progressBar;
        public TextView sizeTV;
        public View sizeFrameV;
        public View noPicV;

        public Holder(View convertView) {
            imageView = (PhotoView) convertView.findViewById(R.id.pic);
            progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
            sizeTV = (TextView) convertView.findViewById(R.id.size);
            sizeFrameV = convertView.findViewById(R.id.sizeFrame);
            noPicV = convertView.findViewById(R.id.noPic);
        }
    }

    /**
     * Later rules override earlier ones. Example: the item has an original, nothing is saved and
     * big_url is set, so the button becomes visible. If ori_url is also set, it is hidden again at
     * the next check.
     */
    private void refreshUI(GlideDrawable drawable) {
        if (viewStub == null) {
            return;
        }
        Holder holder = (Holder) viewStub.getTag();
        PhotoView imageView = holder.imageView;
        ProgressBar progressBar = holder.progressBar;
        View sizeFrameV = holder.sizeFrameV;
        View noPicV = holder.noPicV;
        sizeFrameV.setVisibility(View.GONE);
        noPicV.setVisibility(View.GONE);
        if (item == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // These checks must run before the button decisions below, because they update ori_url
            // and save_url.
            checkGlideOriSaved();//迅速获取，更新ori_url
            checkSaved();//迅速
            if (big_url_loading || save_url_loading || ori_url_loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
            // If the item has no original, there is no high-resolution button to offer.
            if (TextUtils.isEmpty(item.getOriImageUrl())) {
                sizeFrameV.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(save_url)) {
                    sizeFrameV.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(big_url)) {
                    // If neither save_url nor big_url is set, the button stays hidden from the
                    // reset above.
                    sizeFrameV.setVisibility(View.VISIBLE);
                }
            }
            if (!(TextUtils.isEmpty(ori_url))) {
                sizeFrameV.setVisibility(View.GONE);
            }
            // Shows the retry view. Tapping it clears the failed flag first, because refreshData
            // returns at once while that flag is set.
            if (big_url_load_failed) {
                sizeFrameV.setVisibility(View.GONE);
                noPicV.setVisibility(View.VISIBLE);
                noPicV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        big_url_load_failed = false;
                        refreshData();
                    }
                });
            } else if (ori_url_load_failed) {
                // After the original fails, ori_url_load_failed stays set, so the button is not
                // offered again on this page.
                sizeFrameV.setVisibility(View.GONE);
            }

            // The label and click listener are only set up when the button ends up visible.
            if (sizeFrameV.getVisibility() == View.VISIBLE) {
                setSize(holder);
            }
        }
    }

    /**
     * Tries the sources in order: saved copy, then original, then big image. Both of the last two
     * branches use mode 1, which loads item.getBigImageUrl() whatever string is passed.
     */
    private void refreshData() {
        if (big_url_load_failed) {
            return;
        }
        if (!TextUtils.isEmpty(save_url)) {
            //save存在，就用save,体积不会再变化
            checkLoadImage(3, save_url);
        } else if (!TextUtils.isEmpty(ori_url)) {
            //如果原图存在，就用原图
            checkLoadImage(2, ori_url);
        } else if (!TextUtils.isEmpty(big_url)) {
            //给个缩略图，大小是没有的
            checkLoadImage(1, big_url);
        } else {
            //重新加载图片
            checkLoadImage(1, big_url);
        }
    }

    /**
     * Returns the saved path for the item's URL and also stores it in save_url.
     */
    private String checkSaved() {
        String url = TextUtils.isEmpty(item.getOriImageUrl()) ? item.getBigImageUrl() : item.getOriImageUrl();
        ImageDownloader imageDownloader = new ImageDownloader(context);
        save_url = imageDownloader.checkPackageSaved(url);
        return save_url;
    }

    /**
     * Sets ori_url only when the original is found in Glide's cache. When it is not found, the
     * field is left as it was.
     */
    private void checkGlideOriSaved() {
        String url = item.getOriImageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageDownloader imageDownloader = new ImageDownloader(context);
        if (imageDownloader.checkGlideOriImageSaved(url)) {
            ori_url = url;
        }
    }

    /**
     * The label adds the original's size in parentheses only when a size string is available. A
     * tap loads mode 2, which ignores its second argument.
     */
    private void setSize(Holder holder) {
        TextView sizeTV = holder.sizeTV;
        View sizeFrameV = holder.sizeFrameV;
        sizeTV.setText("查看高清图" + (item.getOriImageSizeWithUnit() == null ? "" : ("(" + item.getOriImageSizeWithUnit() + ")")));
        sizeFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onOpenBigUrl();
                checkLoadImage(2, null);
            }
        });
    }

    /**
     * Each mode's loading flag blocks a second request of the same mode while one is in flight.
     * Mode 3 clears save_url_loading in its failure callback as well, so a failed save load does
     * not block later mode-3 loads and download().
     */
    private void checkLoadImage(int mode/*1：big，2：ori,3,save*/, final String save_url) {
        // Each branch sets its flag and redraws right away, so the spinner shows before the
        // request starts.
        if (!big_url_loading && mode == 1) {
            big_url_loading = true;
            refreshUI(null);
            Glide.with(context)
                    .load(item.getBigImageUrl())
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            big_url_loading = false;
                            // A successful load records the URL and clears the failed flag, which
                            // makes the retry view disappear on the redraw.
                            big_url = item.getBigImageUrl();
                            big_url_load_failed = false;
                            refreshUI(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            big_url_loading = false;
                            big_url_load_failed = true;
                            refreshUI(null);
                        }
                    });
        } else if (!ori_url_loading && mode == 2) {
            ori_url_loading = true;
            refreshUI(null);
            Glide.with(context)
                    .load(item.getOriImageUrl())
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ori_url_loading = false;
                            // Recording ori_url hides the high-resolution button on the following
                            // refreshUI.
                            ori_url = item.getOriImageUrl();
                            ori_url_load_failed = false;
                            refreshUI(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ori_url_loading = false;
                            ori_url_load_failed = true;
                            refreshUI(null);
                        }
                    });
        } else if (!save_url_loading && mode == 3) {
            save_url_loading = true;
            refreshUI(null);
            Glide.with(context)
                    .load(save_url)
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            save_url_loading = false;
                            // Qualified this is needed because the parameter has the same name as
                            // the field. The saved path is stored only after it has displayed.
                            ImagePluginAdapterItem.this.save_url = save_url;
                            refreshUI(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            save_url_loading = false;
                            refreshUI(null);
                        }
                    });
        }
    }

    /**
     * 加载对话框
     */
    private void showLoadingDialog(String msg) {
        // Creates a new dialog on each call. dismissLoadingDialog closes it and then clears the
        // reference.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    /**
     * 加载取消
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing the reference means a second dismiss call finds no dialog and does nothing.
        loadingDialog = null;
    }


}
