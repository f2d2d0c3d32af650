/*
 * Abstract data for one image page: preview and original addresses, original size label, uploader
 * id and time, plus two empty hooks that subclasses may override.
 */
package com.lanbelio.client.gallery.multi;

public abstract class CorrectMultiImageItem extends MultiBaseItem {
    public abstract String getBigImageUrl();//大图地址

    public abstract String getOriImageUrl();//原始图片地址
    public abstract String getOriImageSizeWithUnit();//原始图片的大小，需要加unit
    public abstract String getUserId();
    public abstract long getTime();


    public void onOpenBigUrl() {

    }

    public void onDownload() {

    }
}
