/*
 * Shows images in ImageViews through Glide, and downloads images to given paths, from one shared
 * instance. Each display method picks the source the same way: an empty URL either sets the
 * placeholder or does nothing, a URL whose lowercase form starts with "http" is loaded from the
 * network, and anything else is loaded as a local file path. Methods without a Context argument
 * bind requests to the application object, so the requests are not tied to an activity's
 * lifecycle. The overloads that take a Context bind to that Context instead.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;

import java.io.File;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class ImgLoader {

    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static ImgLoader mInstance;
    public static void init(Context context){

    }
    /**
     * Double-checked creation: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static ImgLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImgLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImgLoader();
                }
            }
        }
        return mInstance;
    }

    private ImgLoader() {

    }

    /**
     * Uses the default avatar as both placeholder and error image.
     */
    public void showIcon(final String url, ImageView iv) {
        showIcon(url, iv, R.drawable.avatar_default);
    }

    /**
     * An empty URL sets the placeholder directly without starting a request; icons are
     * center-cropped and not animated, so the placeholder is replaced by the image in one step.
     */
    public void showIcon(final String url, ImageView iv, int placeHolderResId) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(placeHolderResId);
        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(MainApplication.getInstance())
                    .load(url)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .centerCrop()
                    .dontAnimate()
                    .into(iv);
        } else {
            Glide.with(MainApplication.getInstance())
                    .load(new File(url))
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .centerCrop()
                    .dontAnimate()
                    .into(iv);
        }

    }


    /**
     * Loads a drawable resource by id with the same crop and avatar fallback as showIcon.
     */
    public void showDrawableIcon( int drawableId,ImageView iv ) {
            Glide.with(MainApplication.getInstance())
                    .load(drawableId)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .centerCrop()
                    .dontAnimate()
                    .into(iv);

    }


    /**
     * Uses the generic image background as placeholder and error image.
     */
    public void showImg(final String url, ImageView iv) {
        showImg(url, iv, R.drawable.img_bg);
    }

    /**
     * Center-crops the image to a fixed size. A width or height of zero or less falls back to half
     * the screen width, for the height as well: on a 1080-pixel-wide screen, sizes 0 and 300
     * become 540 by 300, and 0 by 0 gives a 540 square. An empty URL leaves the view unchanged.
     */
    public void showImgConfig(String url, ImageView iv,int resizeWidth, int resizeHeight,Bitmap.Config config) {
        if (TextUtils.isEmpty(url)) {

        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(MainApplication.getInstance())
                    .load(url)
                    .override(resizeWidth<=0? GlobalConstants.screenWidth/2:resizeWidth, resizeHeight<=0? GlobalConstants.screenWidth/2:resizeHeight)
                    .placeholder(R.drawable.img_bg)
                    .error(R.drawable.img_bg)
                    .crossFade()
                        .centerCrop()
                    .into(iv);
        } else {
            Glide.with(MainApplication.getInstance())
                    .load(new File(url))
                    .override(resizeWidth<=0? GlobalConstants.screenWidth/2:resizeWidth, resizeHeight<=0? GlobalConstants.screenWidth/2:resizeHeight)
                    .placeholder(R.drawable.img_bg)
                    .error(R.drawable.img_bg)
                        .crossFade()
                        .centerCrop()
                    .into(iv);
        }


    }

    public void showImgInsideConfig(String url, ImageView iv, int resizeWidth, int resizeHeight, Bitmap.Config config) {
        // Same as showImgConfig but with fitCenter: the whole image fits inside the bounds
        // instead of being cropped.
        if (TextUtils.isEmpty(url)) {

        } else if (url.toLowerCase().startsWith("http")) {
            // Same size fallback as showImgConfig: half the screen width for any dimension of zero
            // or less.
            Glide.with(MainApplication.getInstance())
                    .load(url)
                    .override(resizeWidth<=0? GlobalConstants.screenWidth/2:resizeWidth, resizeHeight<=0? GlobalConstants.screenWidth/2:resizeHeight)
                    .placeholder(R.drawable.img_bg)
                    .error(R.drawable.img_bg)
                    .crossFade()
                    .fitCenter()
                    .into(iv);
        } else {
            Glide.with(MainApplication.getInstance())
                    .load(new File(url))
                    .override(resizeWidth<=0? GlobalConstants.screenWidth/2:resizeWidth, resizeHeight<=0? GlobalConstants.screenWidth/2:resizeHeight)
                    .placeholder(R.drawable.img_bg)
                    .error(R.drawable.img_bg)
                    .crossFade()
                    .fitCenter()
                    .into(iv);
        }


    }

    /**
     * No resize or crop is requested, so Glide fits the image to the view; an empty URL shows the
     * placeholder directly.
     */
    public void showImg(String url, ImageView iv, int placeHolderResId) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(placeHolderResId);
        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(MainApplication.getInstance())
                    .load(url)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        } else {
            Glide.with(MainApplication.getInstance())
                    .load(new File(url))
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        }

    }

    /**
     * @param direct ：right/left，方向
     */
    public void showImgWithArrowAndListener(String url, ImageView iv, int width, int height, String direct, RequestListener listener) {
        // An empty URL does nothing, so neither the view nor the listener is touched.
        if (TextUtils.isEmpty(url)) {
        } else {
            // Only the exact string "right" picks the right-hand bubble mask; any other value,
            // null included, gets the left one.
            int drawId = "right".equals(direct) ? R.drawable.im_bubble_right_while : R.drawable.im_bubble_left;

            if (url.toLowerCase().startsWith("http")) {
                // The transformations apply in order: the image is first center-cropped to width
                // by height, then masked by the bubble drawable so only its shape shows; IMMEDIATE
                // priority puts it ahead of other queued loads.
                Glide.with(MainApplication.getInstance())
                        .load(url)
                        .listener(listener)
                        .override(width, height)
                        .placeholder(R.drawable.img_bg)
                        .error(R.drawable.img_bg)
                        .bitmapTransform(new CenterCrop(MainApplication.getInstance()), new MaskTransformation(MainApplication.getInstance(), drawId))
                        .priority(Priority.IMMEDIATE)
                        .into(iv);
            } else {
                Glide.with(MainApplication.getInstance())
                        .load(new File(url))
                        .listener(listener)
                        .override(width, height)
                        .placeholder(R.drawable.img_bg)
                        .error(R.drawable.img_bg)
                        .bitmapTransform(new CenterCrop(MainApplication.getInstance()), new MaskTransformation(MainApplication.getInstance(), drawId))
                        .priority(Priority.IMMEDIATE)
                        .into(iv);
            }

        }

    }

    /**
     * Like showImg but passes load events to the listener; an empty URL does nothing and the
     * listener is never called.
     */
    public void showImgAndListener(String url, ImageView iv, int placeHolderResId, RequestListener listener) {
        if (TextUtils.isEmpty(url)) {
        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(MainApplication.getInstance())
                    .load(url)
                    .listener(listener)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        } else {
            Glide.with(MainApplication.getInstance())
                    .load(new File(url))
                    .listener(listener)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        }

    }
    /**
     * Same as the overload above but bound to the given Context; when that is an Activity, Glide
     * pauses and clears the request with its lifecycle.
     */
    public void showImgAndListener(Context context,String url, ImageView iv, int placeHolderResId, RequestListener listener) {
        if (TextUtils.isEmpty(url)) {
        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(context)
                    .load(url)
                    .listener(listener)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        } else {
            Glide.with(context)
                    .load(new File(url))
                    .listener(listener)
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .crossFade()
                    .into(iv);
        }

    }

    /**
     * No placeholder or error image, so the view keeps whatever it showed until the load succeeds.
     */
    public void showImgAndListener(Context context,String url, ImageView iv,  RequestListener listener) {
        if (TextUtils.isEmpty(url)) {
        } else if (url.toLowerCase().startsWith("http")) {
            Glide.with(context)
                    .load(url)
                    .listener(listener)
                    .crossFade()
                    .into(iv);
        } else {
            Glide.with(context)
                    .load(new File(url))
                    .listener(listener)
                    .crossFade()
                    .into(iv);
        }
    }




    /**
     * Has Glide download the original bytes to its own file, copies that file to path, then
     * deletes Glide's file so only the copy remains. A failed copy goes through onLoadFailed, so
     * the listener gets the same single failure call as for a failed download.
     */
    public void downloadOnly(String url, final String path, final OnDownloadFinishListener onDownloadFinishListener) {
        Glide.with(MainApplication.getInstance())
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        boolean res = FileUtils.copyFile(resource.getAbsolutePath(), path);
                        // Glide's file is deleted whether or not the copy worked.
                        resource.delete();
                        if (res) {
                            if (onDownloadFinishListener != null) {
                                onDownloadFinishListener.OnDownloadFinish(path);
                            }
                        } else {
                            onLoadFailed(null, null);
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (onDownloadFinishListener != null) {
                            onDownloadFinishListener.OnDownloadFailed();
                        }

                    }
                });
    }

    /**
     * Same as the overload above, with the request bound to the given Context.
     */
    public void downloadOnly(Context context,String url, final String path, final OnDownloadFinishListener onDownloadFinishListener) {
        Glide.with(context)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        boolean res = FileUtils.copyFile(resource.getAbsolutePath(), path);
                        resource.delete();
                        if (res) {
                            if (onDownloadFinishListener != null) {
                                onDownloadFinishListener.OnDownloadFinish(path);
                            }
                        } else {
                            onLoadFailed(null, null);
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (onDownloadFinishListener != null) {
                            onDownloadFinishListener.OnDownloadFailed();
                        }

                    }
                });
    }

    /**
     * Wipes Glide's whole disk cache; Glide requires this call to run off the main thread.
     */
    public void clear() {
        Glide.get(MainApplication.getInstance()).clearDiskCache();
    }

    /**
     * Result callback for downloadOnly: finish receives the destination path that was passed in,
     * and failure covers both a failed download and a failed copy.
     */
    public interface OnDownloadFinishListener {
        void OnDownloadFinish(String imagePath);

        void OnDownloadFailed();
    }

}
