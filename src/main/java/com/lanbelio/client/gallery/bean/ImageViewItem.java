/*
 * Carries what an image viewer needs for one picture: the big and original URLs, the original size
 * with a unit label, a local path, user ids, and the bean to collect or resend. The BaseBean
 * constructor derives the URLs and size from the bean's type; the setters fill items built another
 * way. Listener interfaces extend Serializable, so an item can hold callbacks while staying a
 * Serializable type.
 */
package com.lanbelio.client.gallery.bean;

import android.text.TextUtils;

import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.util.FileSizeUtil;

import java.io.Serializable;

public class ImageViewItem implements Serializable {
    private String localPath;
    private int fromType;
    private String uuid;
    private String userid;

    private String bigImageUrl;
    private String oriImageUrl;
    private long oriImageSize;
    private String oriImageSizeWithUnit;

    /**
     * Deletion is allowed unless a caller turns it off with setCandel.
     */
    private boolean candel = true;

    private BaseBean collect;
    private BaseBean resend;
    private int resendType;

    public ImageViewItem() {
    }

    public ImageViewItem(BaseBean bean) {
        collect = bean;
        resend = bean;
        // resendType is copied only from a CustomBean; for any other bean it stays 0.
        if (bean instanceof CustomBean)
            resendType = ((CustomBean) bean).msgType;
        // For types other than 11 and 17, the original URL is imgurl up to its first '!', e.g.
        // "x.jpg!big" gives "x.jpg", and the big URL is the full imgurl; imgurl must not be null
        // on this path.
        if (11 != bean.type && 17 != bean.type) {
            oriImageUrl = bean.imgurl.split("!")[0];
            bigImageUrl = bean.imgurl;
            oriImageSize = bean.fileSize;
            // A zero or negative size leaves oriImageSizeWithUnit null, so no size label is shown.
            if (oriImageSize > 0) {
                oriImageSizeWithUnit = getFormatSize(oriImageSize);
            }
        } else {
            // Types 11 and 17 take the big URL from large_imgurl; when that is empty, imgurl is
            // shown instead and no original URL or size is set, so both stay unset.
            bigImageUrl = bean.large_imgurl;
            if (TextUtils.isEmpty(bigImageUrl)) {
                bigImageUrl = bean.imgurl;
            } else {
                oriImageUrl = bean.imgurl;
                oriImageSize = bean.fileSize;
                if (oriImageSize > 0) {
                    oriImageSizeWithUnit = getFormatSize(oriImageSize);
                }
            }
        }
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setOriImageUrl(String oriImageUrl) {
        this.oriImageUrl = oriImageUrl;
    }

    /**
     * Takes an int and widens it into the long field, so sizes set here are limited to the int
     * range.
     */
    public void setOriImageSize(int oriImageSize) {
        this.oriImageSize = oriImageSize;
    }

    public void setOriImageSizeWithUnit(String oriImageSizeWithUnit) {
        this.oriImageSizeWithUnit = oriImageSizeWithUnit;
    }

    public void setCollect(BaseBean collect) {
        this.collect = collect;
    }

    public void setResend(BaseBean resend) {
        this.resend = resend;
    }

    public void setResendType(int resendType) {
        this.resendType = resendType;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public long getOriImageSize() {
        return oriImageSize;
    }

    public String getOriImageSizeWithUnit() {
        return oriImageSizeWithUnit;
    }

    public BaseBean getCollect() {
        return collect;
    }

    public BaseBean getResend() {
        return resend;
    }

    public int getResendType() {
        return resendType;
    }

    public void setCandel(boolean candel) {
        this.candel = candel;
    }

    public boolean getCanDel() {
        return candel;
    }

    /**
     * The size in megabytes; below 1 MB the size in kilobytes is shown with a KB suffix instead.
     */
    private String getFormatSize(long fileSize) {
        // The MB figure decides the unit; the KB figure is fetched only when the size is under 1
        // MB.
        double size = FileSizeUtil.FormetFileSize(fileSize, FileSizeUtil.SIZETYPE_MB);
        String sizeStr = "";
        if (size < 1) {
            //小于1M以KB显示
            sizeStr = FileSizeUtil.FormetFileSize(fileSize, FileSizeUtil.SIZETYPE_KB) + "KB";
        } else {
            sizeStr = size + "MB";
        }
        return sizeStr;
    }

    public interface OnDownloadListener extends Serializable {
        void OnDownload();
    }

    public interface OnOpenBigUrlListener extends Serializable {
        void OnOpenBigUrl();
    }

    public interface OnCollectListener extends Serializable {
        void OnCollect();
    }

    public interface OnResendListener extends Serializable {
        void OnResend();
    }

    /**
     * These listeners are serialized with the item, so any implementation must hold only
     * serializable state.
     */
    public OnDownloadListener onDownloadListener;
    public OnOpenBigUrlListener onOpenBigUrlListener;
    public OnResendListener onResendListener;
    public OnCollectListener onCollectListener;

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.onDownloadListener = downloadListener;
    }

    public void setOnOpenBigUrlListener(OnOpenBigUrlListener onOpenBigUrlListener) {
        this.onOpenBigUrlListener = onOpenBigUrlListener;
    }

    public void setOnResendListener(OnResendListener onResendListener) {
        this.onResendListener = onResendListener;
    }

    public void setOnCollectListener(OnCollectListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }
}
