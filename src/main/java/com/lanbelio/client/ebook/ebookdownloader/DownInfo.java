/*
 * Download record for one ebook, passed between components as a Parcelable. It carries the url,
 * local path, state, progress and file key. state takes the STATE_ constants, which run from
 * failure through downloading, paused and downloaded to unzipped. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order, so a new field has to go into both
 * at the same position.
 */
package com.lanbelio.client.ebook.ebookdownloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanbelio.client.util.MD5;

/**
 * Description:下载实体对象
 */
public class DownInfo implements Parcelable {

    public static final int STATE_FAIL = -1;//下载异常/失败

    public static final int STATE_DOWNLOADING = 1;//下载中

    public static final int STATE_PAUSE = 2;//暂停状态

    public static final int STATE_SUCCESS = 3;//下载完成

    public static final int STATE_UNZIP_COMPLETE = 4; //解压完成

    public String userId;//用户id
    public String id;//数据模型的唯一标示id

    public String url;//ebook下载地址

    public String path;//本地路径

    public int state;//下载状态

    public String key;//文件唯一标识


    public String pwd;//密码

    public String bucket;//桶名称

    /**
     * Whole percent, with 100 as the maximum.
     */
    public int progress;//下载进度 最大为 100
    public String downloadSize;//已下载大小
    public String totalSize;//总大小

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeInt(this.state);
        dest.writeString(this.key);
        dest.writeString(this.pwd);
        dest.writeString(this.bucket);
        dest.writeInt(this.progress);
        dest.writeString(this.downloadSize);
        dest.writeString(this.totalSize);
    }

    public DownInfo() {
    }

    protected DownInfo(Parcel in) {
        this.userId = in.readString();
        this.id = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.state = in.readInt();
        this.key = in.readString();
        this.pwd = in.readString();
        this.bucket = in.readString();
        this.progress = in.readInt();
        this.downloadSize = in.readString();
        this.totalSize = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this creator, which calls the protected
     * constructor.
     */
    public static final Parcelable.Creator<DownInfo> CREATOR = new Parcelable.Creator<DownInfo>() {
        @Override
        public DownInfo createFromParcel(Parcel source) {
            return new DownInfo(source);
        }

        @Override
        public DownInfo[] newArray(int size) {
            return new DownInfo[size];
        }
    };

    // key 由下载地址生成，传入的 key 不使用
    public DownInfo( String url, String key,String pwd) {
        // The key argument is never stored. The key always comes from getKeyByUrl, so it depends
        // on the url alone.
        this.url = url;
        this.pwd = pwd;
        this.key = getKeyByUrl(url);

    }
    /**
     * Builds a file name from MD5.toMd5 of the whole url, followed by the url's text from its last
     * dot onward. For example, a url ending in book.zip gives the MD5.toMd5 result plus .zip. A
     * url with no dot gives -1 from lastIndexOf, so substring throws, and so does a null url. Both
     * cases fall back to a name built from a fixed string.
     */
    public static String getKeyByUrl(String url) {
        String suffixName = "";
        String fileName = "";
        try {
            int suffixIndex = url.lastIndexOf(".");
            suffixName = url.substring(suffixIndex);
            fileName = MD5.toMd5(url) + suffixName;
        } catch (Exception e) {
            fileName = MD5.toMd5("URLERROR");
        }

        return fileName;
    }
}
