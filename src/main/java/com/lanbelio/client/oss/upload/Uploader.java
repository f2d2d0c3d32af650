/*
 * Describes one file to upload (its bucket, object key and local path) and hands it to an
 * AliyunOSS resumable upload when a pool runs it. It passes itself to the client, so the client
 * can read these values through the getters. Its setters mirror progress, state and URL into the
 * shared record.
 */
package com.lanbelio.client.oss.upload;

import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.oss.AliyunOSS;

/**
 * 上传任务
 *      提供图片、音频、视频上传的同一接口
 */
public class Uploader implements Runnable {
    private String bucketName, objectKey, uploadFilePath;
    /**
     * The same record object the building manager holds; the setters below change it in memory and
     * do not save it.
     */
    public ArtPicRealmObject picRealmObject;

    //上传任务类型
    public final static int TYPE_IMG = 0;
    public final static int TYPE_AUDIO = 1;
    public final static int TYPE_VIDEO = 2;
    private int type = TYPE_IMG;

    //封面图片
    public final static int IMG_COVER = 0;

    //视频图片
    public final static int IMG_VIDEO = 2;

    private int progress;
    private int state;
    private String url;
    private String id;
    private String _id ;

    //上传状态
    private boolean isPause;

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        this.isPause = pause;
    }

    public String getUid() {
        return _id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        picRealmObject.realmSet$progress(progress);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        picRealmObject.realmSet$state(state);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // The URL goes into the record's pic field, the field that uploadPic later reads from the
        // stored record as the pic parameter.
        picRealmObject.realmSet$pic(url);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uploader(String bucketName, String objectKey, ArtPicRealmObject picRealmObject, int type) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.picRealmObject = picRealmObject;
        // Path, id and _id are copied once here, so later changes to the record do not reach these
        // fields.
        this.uploadFilePath = picRealmObject.realmGet$path();
        this.id = picRealmObject.realmGet$id();
        this._id = picRealmObject.realmGet$_id();
        this.type = type;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    @Override
    public void run() {
        AliyunOSS aliyunOSS = new AliyunOSS.Builder().build();
        // Passes this uploader itself, so the client gets the bucket, key and path through the
        // getters and can report back through the setters.
        aliyunOSS.asyncResumableUpload(this);
    }
}
