/*
 * Compresses a chosen image into a new picture record and hands the stored record to the caller's
 * subscriber. The work runs on the io scheduler and the result is delivered on the main thread, so
 * doSave returns at once.
 */
package com.lanbelio.client.oss.upload;

import android.text.TextUtils;

import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.util.FileSizeUtil;
import com.lanbelio.client.util.ImageUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传工具类
 */
public class UploadUtil {
    public static void doSave(final String filePath, Subscriber<ArtPicRealmObject> subscriber) {
        Observable.create(new Observable.OnSubscribe<ArtPicRealmObject>() {
            @Override
            public void call(Subscriber<? super ArtPicRealmObject> subscriber) {
                subscriber.onStart();
                try {
                    ArtPicRealmObject picRealmObject = new ArtPicRealmObject();
                    // The compressed copy is named after the new record's _id under its save path,
                    // so each record gets its own file.
                    String savePath = ImageUtils.compressImage(filePath, picRealmObject.getSavePath() + picRealmObject.realmGet$_id() + ".jpeg");
                    if (!TextUtils.isEmpty(savePath)) {
                        picRealmObject.realmSet$path(savePath);
                        // Height, width and size are stored as strings, the form in which
                        // uploadPic later sends them to the server.
                        picRealmObject.realmSet$pic_h(ImageUtils.getImgeHeight(savePath) + "");
                        picRealmObject.realmSet$pic_w(ImageUtils.getImgeWidth(savePath) + "");
                        picRealmObject.realmSet$filesize(FileSizeUtil.getFileSize(new File(savePath)) + "");
                        ArtUploadPicDB db = new ArtUploadPicDB();
                        db.insertOrUpdate(picRealmObject);
                        // Emits the record as re-read from the database after saving, not the
                        // object built here.
                        picRealmObject = db.fetchArtPicById(picRealmObject.realmGet$_id());
                        subscriber.onNext(picRealmObject);
                    } else {
                        // An empty path from compression is reported as a null item rather than an
                        // error, so subscribers must check for null.
                        subscriber.onNext(null);
                    }
                } catch (Exception e) {
                    // Exceptions go to onError, and onCompleted is still called afterwards.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
