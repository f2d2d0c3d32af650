/*
 * Drives one page of an image viewer for a CorrectMultiImageItem. It loads the picture through
 * Glide from one of three sources: a saved local file (type 3), the original image (type 2) or the
 * big preview (type 1). The *_url fields record which sources have loaded, and the loading and
 * failed flags record requests in progress or failed. checkLoadImage sets a flag, calls refreshUI,
 * and starts Glide; each callback updates the flags and calls refreshUI again. refreshUI probes
 * storage for a saved file or a cached original and then sets the progress bar, the HD button and
 * the retry view. OnInstantiateItem must run first because it stores the Holder that refreshUI
 * reads from the view tag.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageDownloader;
import com.lanbelio.client.widget.LoadingDialog;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CorrectImagePluginAdapterItem extends MultiAdapterItem<CorrectMultiImageItem> {
    public String TAG = getClass().getSimpleName();
    public int position;

    /**
     * Each of these records the address that last loaded successfully for its source: big preview,
     * saved local file and original. An empty value means that source has not loaded yet.
     */
    public String big_url;//已经加载的
    public String save_url;//已经加载的
    public String ori_url;//已经加载的

    /**
     * Set while a Glide request for that source is in flight. checkLoadImage ignores a new request
     * for a source that is already loading, and download refuses to start while any flag is set.
     */
    public boolean big_url_loading;
    public boolean save_url_loading;
    public boolean ori_url_loading;

    /**
     * A big-preview failure blocks refreshData and download until the no-picture view is tapped;
     * an original failure only hides the HD button.
     */
    public boolean ori_url_load_failed;
    public boolean big_url_load_failed;

    private LoadingDialog loadingDialog;


    public CorrectImagePluginAdapterItem(Context context, MultiAdapter adapter, CorrectMultiImageItem correctMultiImageItem) {
        super(context, adapter, correctMultiImageItem);
    }

    @Override
    public void OnInstantiateItem() {
        // The Holder is kept as the view tag, and refreshUI reads it back from there, so the tag
        // must be set before the first refreshUI call.
        final Holder holder = new Holder(viewStub);

        viewStub.setTag(holder);

        // With a null drawable this only updates the indicators; refreshData then starts the first
        // load.
        refreshUI(null);

        refreshData();

        holder.imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                adapter.doOnClickListener();
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.doOnLongClickListener();
            }
        });

        holder.infoFrame.setVisibility(View.GONE);
        // The uploader row stays hidden until the user lookup returns at least one entry; only the
        // first entry is used.
        UserCache.getInstance().getUser(item.getUserId(),new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> userEntities) {
                if(userEntities==null||userEntities.size()<=0)
                    return;
                holder.infoFrame.setVisibility(View.VISIBLE);
                Glide.with(context).load(userEntities.get(0).realmGet$icon())
                        .placeholder(R.drawable.user_icon_small)
                        .bitmapTransform(new RoundedCornersTransformation(context,Dimensions.dip2px(5), 0))
                        .into(holder.iconIV);
                holder.nameTV.setText(userEntities.get(0).realmGet$username());
                holder.timeTV.setText(DateUtils.getPathByTime(item.getTime()));
                // The leave-school badge is shown only when type is "1" and in_school is "0";
                // otherwise it is hidden.
                if("1".equals(userEntities.get(0).realmGet$type())&&"0".equals(userEntities.get(0).realmGet$in_school()))
                {
                    holder.mLeaveSchool.setVisibility(View.VISIBLE);
                    holder.mLeaveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                }else
                {
                    holder.mLeaveSchool.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void OnRefresh() {
        refreshData();
    }

    @Override
    public int getLayout() {
        return R.layout.correct_activity_image_detail_item;
    }

    @Override
    public void download() {
        if (item == null)
            return;
        // No download starts while any source is loading or after the big preview has failed;
        // item.onDownload is called before the dialog is shown.
        if (big_url_loading || save_url_loading || ori_url_loading)
            return;
        if (big_url_load_failed)
            return;
        item.onDownload();
        showLoadingDialog("正在下载");
        imageDownloaderStub = new ImageDownloader(context);
        // Downloads the original if the item has one, and otherwise the big image. checkSaved
        // makes the same choice, so it later finds this file.
        imageDownloaderStub.download(TextUtils.isEmpty(item.getOriImageUrl())?item.getBigImageUrl():item.getOriImageUrl(), new ImageDownloader.OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String packageSavePath, String androidSavePath) {
                dismissLoadingDialog();
                // The saved file is displayed through the type 3 path, which stores
                // packageSavePath in save_url once Glide decodes it.
                checkLoadImage(3, packageSavePath);
                imageDownloaderStub = null;
            }

            @Override
            public void OnImageSavedFailed() {
                dismissLoadingDialog();
                imageDownloaderStub = null;
            }
        });
    }


    /**
     * Holds the downloader in use; both result callbacks clear it.
     */
    public ImageDownloader imageDownloaderStub;


    /**
     * Hides the size button and the no-picture view first and re-shows them from the current
     * state, so every call recomputes the whole page. Without an item, only the progress bar is
     * shown.
     */
    private void refreshUI(GlideDrawable resource) {
        if (viewStub == null)
            return;
        final Holder holder = (Holder) viewStub.getTag();
        PhotoView iv = holder.imageView;
        ProgressBar progress = holder.progressBar;
        View size = holder.sizeFrameV;
        View nopic = holder.noPicV;
        size.setVisibility(View.GONE);
        nopic.setVisibility(View.GONE);
        if (item == null) {
            progress.setVisibility(View.VISIBLE);
            return;
        }


        // These storage probes run on every refresh before any visibility decision. They can set
        // ori_url, and they overwrite save_url with whatever checkPackageSaved returns.
        checkGlideOriSaved();
        checkSaved();
        if (big_url_loading || save_url_loading || ori_url_loading)
            progress.setVisibility(View.VISIBLE);
        else {
            progress.setVisibility(View.GONE);
        }
        if (resource != null) {
            iv.setImageDrawable(resource);
        }

        //如果原图地址为空 默认就是原图
        if (TextUtils.isEmpty(item.getOriImageUrl())) {
            size.setVisibility(View.GONE);
        } else {
            // 如果原图保存本地，就不显示size
            if (!TextUtils.isEmpty(save_url))
                size.setVisibility(View.GONE);
                //如果大图加载出来 就显示size
            else if (!TextUtils.isEmpty(big_url))
                size.setVisibility(View.VISIBLE);
        }
        //如果原图在缓存里 就不显示
        if (!TextUtils.isEmpty(ori_url))
            size.setVisibility(View.GONE);
        // A failed big preview shows a tappable no-picture view. Tapping it clears the flag and
        // calls refreshData, which retries the loading sequence.
        if (big_url_load_failed) {
            size.setVisibility(View.GONE);
            nopic.setVisibility(View.VISIBLE);
            nopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    big_url_load_failed = false;
                    refreshData();
                }
            });
        } else if (ori_url_load_failed) {

            size.setVisibility(View.GONE);
        }

        // setSize runs only when the HD button ends up visible. For example, with an original URL
        // present, no saved file, big_url set, ori_url empty and no failure, the button is visible
        // and gets its label and click handler.
        if (size.getVisibility() == View.VISIBLE) {
            setSize(holder);
        }
    }

    /**
     * Picks the best source already known, in the order saved file, cached original, big preview.
     * Both last branches request type 1, whose path loads item.getBigImageUrl() and ignores the
     * passed string.
     */
    private void refreshData() {
        //如果大图没有加载失败 从本地缓存加载文件
        if (!big_url_load_failed) {
            //首先看下本地保存了没有
            if (!TextUtils.isEmpty(save_url))//已经加载的
                checkLoadImage(3, save_url);
                //看下原图缓存了没有
            else if (!TextUtils.isEmpty(ori_url))//已经加载的
                checkLoadImage(2, ori_url);
                //看下大图缓存了没有
            else if (!TextUtils.isEmpty(big_url))//已经加载的
                checkLoadImage(1, big_url);
            else
                checkLoadImage(1, big_url);
        }
    }

    /**
     * Uses the same original-or-big choice as download. The result is written to save_url even
     * when the file is not found.
     */
    private String checkSaved() {
        String url = TextUtils.isEmpty(item.getOriImageUrl())?item.getBigImageUrl():item.getOriImageUrl();
        ImageDownloader imageDownloader = new ImageDownloader(context);
        save_url = imageDownloader.checkPackageSaved(url);
        return save_url;
    }

    /**
     * 检查原图是否缓存过glide缓存
     */
    private void checkGlideOriSaved() {
        String oriUrl = item.getOriImageUrl();
        // ori_url is set only when the check succeeds and is never cleared here.
        if (!TextUtils.isEmpty(oriUrl)) {
            ImageDownloader imageDownloader = new ImageDownloader(context);
            if (imageDownloader.checkGlideOriImageSaved(oriUrl)) {//检查是否缓存过这个原图
                ori_url = oriUrl;
            }
        }
    }

    private void setSize(Holder holder) {
        TextView sizeTV = holder.sizeTV;
        View size = holder.sizeFrameV;
        // The size, in parentheses, is appended to the label only when getOriImageSizeWithUnit is
        // non-null.
        sizeTV.setText("查看高清图"+(item.getOriImageSizeWithUnit()==null?"":"(" + item.getOriImageSizeWithUnit() + ")"));

        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在原图加载之前 先回调
                item.onOpenBigUrl();
                // The null argument is ignored because the type 2 path loads
                // item.getOriImageUrl().
                checkLoadImage(2, null);
            }
        });
    }

    /**
     * type selects the source: 1 for the big preview, 2 for the original, 3 for the local file at
     * save_url. A type whose flag is already set does nothing. Every source is scaled to fit the
     * screen size held in GlobalConstants.
     */
    private void checkLoadImage(final int type, final String save_url) {
        //加载大图
        if (!big_url_loading && type == 1) {
            big_url_loading = true;
            // Called after setting the flag so the progress bar shows during the load.
            refreshUI(null);
            Glide.with(context).load(item.getBigImageUrl())
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight).fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            big_url_loading = false;
                            // Records the successful address and clears the failure before
                            // refreshUI displays the drawable.
                            big_url = item.getBigImageUrl();
                            big_url_load_failed = false;
                            refreshUI(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            big_url_loading = false;
                            // The failure flag makes the refreshUI call below show the no-picture
                            // view.
                            big_url_load_failed = true;
                            refreshUI(null);
                        }
                    });
        }
        //加载原图
        else if (!ori_url_loading && type == 2) {
            ori_url_loading = true;
            refreshUI(null);
            Glide.with(context).load(item.getOriImageUrl())
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight).fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ori_url_loading = false;
                            // Once ori_url is set, refreshUI hides the HD button and refreshData
                            // prefers this source over the big preview.
                            ori_url = item.getOriImageUrl();
                            ori_url_load_failed = false;
                            refreshUI(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ori_url_loading = false;
                            // This only keeps the HD button hidden; the big preview already on
                            // screen stays.
                            ori_url_load_failed = true;
                            refreshUI(null);
                        }
                    });

        }
        //加载本地文件
        else if (!save_url_loading && type == 3) {
            save_url_loading = true;
            refreshUI(null);
            // If the file fails to load, save_url_loading is cleared so the progress bar hides and
            // download is not blocked.
            Glide.with(context).load(save_url)
                    .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight).fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            save_url_loading = false;
                            // The parameter shadows the field, so the qualified name is needed to
                            // store the path in the field, and that happens only on success.
                            CorrectImagePluginAdapterItem.this.save_url = save_url;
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
     * Creates a new dialog on each call and replaces the stored reference.
     */
    private void showLoadingDialog(String msg) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    /**
     * Looks up the item layout's views once so later refreshes reuse them.
     */
    class Holder {
        public Holder(View v) {
            imageView = (PhotoView) v.findViewById(R.id.pic);
            progressBar = (ProgressBar) v.findViewById(R.id.loading);
            sizeTV = (TextView) v.findViewById(R.id.size);
            sizeFrameV = v.findViewById(R.id.sizeFrame);
            noPicV = v.findViewById(R.id.noPic);

            iconIV = (ImageView) v.findViewById(R.id.icon);
            nameTV = (TextView) v.findViewById(R.id.name);
            timeTV = (TextView) v.findViewById(R.id.time);
            infoFrame = v.findViewById(R.id.infoFrame);
            mLeaveSchool = (ImageView) v.findViewById(R.id.iv_leave_school);
        }

        public PhotoView imageView;
        public ProgressBar progressBar;
        public TextView sizeTV;
        public View sizeFrameV;
        public View noPicV;


        private ImageView iconIV;
        private TextView nameTV;
        private TextView timeTV;
        private View infoFrame;
        private ImageView mLeaveSchool;
    }

    /**
     * Dismisses the dialog only if it is showing, and clears the reference in either case.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
