/*
 * Feeds gallery resources into the image viewer by converting each GalleryResource into an
 * ImageViewItem and handing the list to ImageViewAdapter. The conversion runs both at construction
 * and when more pages are appended. Each converted item carries the big URL, original URL and size
 * fields, plus an empty BaseBean as its collect value. It also gets two listeners that record a
 * count event when the image is downloaded or its big URL is opened.
 */
package com.lanbelio.client.gallery.adapter;

import android.content.Context;

import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageDetailPagerAdapter extends ImageViewAdapter {

    /**
     * The conversion must be static because it runs inside the super(...) call, before this object
     * exists.
     */
    public GalleryImageDetailPagerAdapter(Context context, List<GalleryResource> galleryResources, int pageCount) {
        super(context, getImageViewItemsFromGalleryResources(galleryResources), pageCount);

    }

    public void appendGalleryResource(List<GalleryResource> galleryResources) {
        super.append(getImageViewItemsFromGalleryResources(galleryResources));
    }

    /**
     * 把GalleryResource中的信息转换到ImageViewItem中
     */
    private static List<ImageViewItem> getImageViewItemsFromGalleryResources(List<GalleryResource> galleryResources) {
        List<ImageViewItem> imageViewItems = new ArrayList<>();
        // Keeps the input order, so positions in the pager match positions in galleryResources; an
        // empty list gives an empty result.
        for (int i = 0; i < galleryResources.size(); i++) {
            GalleryResource        galleryResource = galleryResources.get(i);
            ImageViewItem imageViewItem1  = getImageViewItemFromGalleryResource(galleryResource);
            imageViewItems.add(imageViewItem1);
        }
        return imageViewItems;
    }

    private static ImageViewItem getImageViewItemFromGalleryResource(GalleryResource galleryResource) {
        ImageViewItem imageViewItem1 = new ImageViewItem();
        imageViewItem1.setBigImageUrl(galleryResource.big);
        imageViewItem1.setOriImageUrl(galleryResource.getOri_url());
        imageViewItem1.setOriImageSizeWithUnit(galleryResource.ubyte);
        imageViewItem1.setCollect(new BaseBean());
        // Each item gets its own listener instances, and their bodies only record a
        // TCAgentPointCountUtil event under a fixed name.
        imageViewItem1.setOnDownloadListener(new ImageViewItem.OnDownloadListener() {
            @Override
            public void OnDownload() {
                TCAgentPointCountUtil.count("tk_xiazaitupian");
            }
        });
        imageViewItem1.setOnOpenBigUrlListener(new ImageViewItem.OnOpenBigUrlListener() {
            @Override
            public void OnOpenBigUrl() {
                TCAgentPointCountUtil.count("tk_chakangaoqingtu");
            }
        });
        return imageViewItem1;
    }
}
