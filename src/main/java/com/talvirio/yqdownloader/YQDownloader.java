/*
 * Starts file downloads through the FileDownloader library and relays their progress, completion
 * and errors to one shared DownloadCallback. init configures the library with an
 * OkHttp3Connection.Creator and should run before download. getInstance lazily creates the single
 * instance, and download builds, starts and wraps a task. Every task shares the same listener,
 * which reads the callback field when each event arrives, so a later setCallback redirects events
 * from downloads already running.
 */
package com.talvirio.yqdownloader;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

public class YQDownloader {

    private static YQDownloader instance;

    private DownloadCallback callback;

    /**
     * One listener serves all tasks. Only progress, completed and error reach the callback; the
     * other events, including paused and retry, are received but not forwarded.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            String objectKey = YQDownloadUtil.getKeyFromTag(task.getTag(), task.getUrl());
            // A null callback drops the event, so progress that arrives before setCallback is
            // lost.
            if (callback != null) {
                callback.onProgress(objectKey, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            String objectKey = YQDownloadUtil.getKeyFromTag(task.getTag(), task.getUrl());
            if (callback != null) {
                // task.getPath() returns the path given to setPath in download.
                callback.onSuccess(objectKey, task.getPath());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            String objectKey = YQDownloadUtil.getKeyFromTag(task.getTag(), task.getUrl());
            if (callback != null) {
                callback.onFailure(objectKey, e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };


    private YQDownloader() {

    }

    public static void init(Context context) {
        // Using the application context keeps a passed Activity from being held by the library.
        FileDownloader.init(context.getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new OkHttp3Connection.Creator()));

    }

    public static YQDownloader getInstance() {
        if (instance == null) {
            instance = new YQDownloader();
        }

        return instance;
    }


    public TaskWrapper download(String url, String path, String objectKey) {
        // setTag stores the objectKey that the listener later passes to getKeyFromTag together
        // with the URL. The listener is attached before start, so no event is missed.
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setTag(objectKey)
                .setListener(downloadListener);

        task.start();
        return TaskWrapper.wrapper(task);
    }

    public YQDownloader setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }


}
