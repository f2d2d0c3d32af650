package com.lanbelio.client.oss;

import android.graphics.BitmapFactory;

import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpdateProgressEvent;
import com.lanbelio.client.oss.upload.Uploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;

/**
 * The object storage client: puts a local file as an object into a bucket with a plain HTTP PUT
 * to {@link #endpoint}/bucket/objectKey and answers the object's URL.
 */
public class AliyunOSS {

    /** The storage service's address; a setting, pointed at the server in use. */
    public static String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";

    private interface ProgressListener {
        void onProgress(long done, long total);
    }

    private AliyunOSS() {
    }

    public static class Builder {
        public AliyunOSS build() {
            return new AliyunOSS();
        }
    }

    /** Puts the file and answers the object's URL; throws on any failure. */
    String putObject(String bucketName, String objectKey, String localPath, ProgressListener listener) throws IOException {
        File file = new File(localPath);
        String url = endpoint + "/" + bucketName + "/" + objectKey;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(file.length());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, file.length());
                }
            }
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("upload failed: HTTP " + code);
            }
            return url;
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    /** Uploads a picture; emits its ImageInfo, or null when the upload failed. */
    public Observable<ImageInfo> uploadImage(final String bucketName, final String objectKey, final String localPath) {
        return Observable.create(new Observable.OnSubscribe<ImageInfo>() {
            @Override
            public void call(Subscriber<? super ImageInfo> subscriber) {
                subscriber.onNext(uploadImageNow(bucketName, objectKey, localPath));
                subscriber.onCompleted();
            }
        });
    }

    ImageInfo uploadImageNow(String bucketName, String objectKey, String localPath) {
        try {
            ImageInfo info = new ImageInfo();
            info.url = putObject(bucketName, objectKey, localPath, null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            info.width = options.outWidth;
            info.height = options.outHeight;
            info.fileSize = new File(localPath).length();
            return info;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads a homework picture for its Uploader on the calling (pool) thread, reporting progress
     * and the end through the Uploader's record: state 3 and the URL when done, state 2 on failure.
     */
    public void asyncResumableUpload(final Uploader uploader) {
        final ArtUploadPicDB db = new ArtUploadPicDB();
        try {
            String url = putObject(uploader.getBucketName(), uploader.getObjectKey(), uploader.getUploadFilePath(),
                    new ProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                            int progress = (int) (done * 100 / Math.max(1, total));
                            if (progress != uploader.getProgress()) {
                                uploader.setProgress(progress);
                                EventBus.getDefault().post(new UpdateProgressEvent(uploader.getUid(), progress));
                            }
                        }
                    });
            uploader.setUrl(url);
            uploader.setProgress(100);
            uploader.setState(3);
        } catch (IOException e) {
            e.printStackTrace();
            uploader.setState(2);
        }
        db.insertOrUpdate(uploader.picRealmObject);
    }
}
