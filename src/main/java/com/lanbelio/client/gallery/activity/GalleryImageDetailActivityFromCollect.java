/*
 * Opens the image viewer for an image taken from a collected item. It builds a GalleryResource
 * from the item's image URL to get the big and original URLs, then copies those and a formatted
 * file size into an ImageViewItem. It attaches the item for collect and resend with resend type
 * 18, and hands it to ImageViewActivity.
 */
package com.lanbelio.client.gallery.activity;

import android.content.Context;

import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.FileSizeUtil;

public class GalleryImageDetailActivityFromCollect {
    public static void start(Context context, BaseBean baseBean) {
        GalleryResource galleryResource = new GalleryResource();
        galleryResource.small = baseBean.imgurl;
        galleryResource.big = galleryResource.getBitFromSmall();
        ImageViewItem imageViewItem = new ImageViewItem();
        imageViewItem.setBigImageUrl(galleryResource.big);
        imageViewItem.setOriImageUrl(galleryResource.getOri_url());
        imageViewItem.setOriImageSizeWithUnit(FileSizeUtil.FormetFileSize(baseBean.fileSize));

        imageViewItem.setCollect(baseBean);
        imageViewItem.setResend(baseBean);
        imageViewItem.setResendType(18);

        ImageViewActivity.start(context, imageViewItem);
    }

}
