/*
 * Image gallery resource that gives large and original image URLs and the original's size text;
 * its download and open hooks do nothing by default.
 */
package com.lanbelio.client.gallery.multi;

public abstract class MultiImageItem extends MultiBaseItem {
    public abstract String getBigImageUrl();
    public abstract String getOriImageUrl();
    public abstract String getOriImageSizeWithUnit();

    public void onDownload(){
    }
    public void onOpenBigUrl(){
    }
}
