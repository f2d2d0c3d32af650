/*
 * Uploads a circle post's media into one bucket through AliyunOSS. Each upload runs synchronously
 * inside the Observable's subscribe call, on whatever thread the subscriber uses. Each Observable
 * emits one value and then completes. A failed upload is reported as a null value, not through
 * onError.
 */
package com.lanbelio.client.oss;

import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.ImageResult;
import rx.Observable;
import rx.Subscriber;

/**
 * Uploads of a circle post's media: several pictures, or one video with its cover.
 */
public class OSSUploadTools {

    private static final String BUCKET = "zhihuixiaoyuan-hz";

    /**
     * Example: folder "image" and path "/sdcard/a.jpg" give "zhxyimage/" + the time path + "/" +
     * the current millis + "a.jpg". No separator sits between the millis and the file name. With
     * no separator in the path, lastIndexOf returns -1 and the whole path is kept.
     */
    private static String objectKey(String folder, String path) {
        return "zhxy" + folder + "/" + DateUtils.getPathByTime() + "/" + System.currentTimeMillis()
                + path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /** Emits the pictures' infos in order, or null when any upload failed. */
    public static Observable<ArrayList<ImageInfo>> uploadImages(final AliyunOSS oss, final ArrayList<String> paths) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ImageInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ImageInfo>> subscriber) {
                ArrayList<ImageInfo> infos = new ArrayList<>();
                for (String path : paths) {
                    // Pictures upload one after another. The first failure stops the loop, and
                    // pictures already sent are not removed.
                    ImageInfo info = oss.uploadImageNow(BUCKET, objectKey("image", path), path);
                    if (info == null) {
                        infos = null;
                        break;
                    }
                    infos.add(info);
                }
                // An empty paths list emits an empty list, not null.
                subscriber.onNext(infos);
                subscriber.onCompleted();
            }
        });
    }

    /** Emits the video's info with its uploaded cover, or null when an upload failed. */
    public static Observable<VideoInfo> uploadVideo(final AliyunOSS oss, final ImageResult video) {
        return Observable.create(new Observable.OnSubscribe<VideoInfo>() {
            @Override
            public void call(Subscriber<? super VideoInfo> subscriber) {
                VideoInfo info = null;
                // The cover is uploaded first. If it fails, the video is never sent and null is
                // emitted.
                ImageInfo cover = oss.uploadImageNow(BUCKET, objectKey("image", video.thumb), video.thumb);
                if (cover != null) {
                    try {
                        info = new VideoInfo();
                        info.url = oss.putObject(BUCKET, objectKey("video", video.path), video.path, null);
                        info.fileSize = String.valueOf(new File(video.path).length());
                        // getDuration returns milliseconds, or 0 when the file cannot be read, and
                        // integer division turns this into whole seconds, e.g. 65400 gives "65".
                        info.duration = String.valueOf(MediaUtil.getInstance().getDuration(video.path) / 1000);
                        info.cover = cover;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An already uploaded cover is not undone when the video upload fails.
                        info = null;
                    }
                }
                subscriber.onNext(info);
                subscriber.onCompleted();
            }
        });
    }
}
