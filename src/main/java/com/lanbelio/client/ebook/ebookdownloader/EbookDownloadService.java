/*
 * Bound service that runs ebook downloads, at most three at a time, and unzips each finished
 * archive into a folder beside it. Clients reach the service through DownloadBinder and register a
 * listener per file key with putDownloadListener. They then call downloadEbook, pauseTask or
 * isDownloading with that key. YQDownloader reports progress, success and failure through
 * downloadCallback, which notifies the weakly held listener and passes finished downloads to
 * handleUnzip. downloadingTasks, listenerMap and pauseList are static, so they are shared by every
 * instance of the service.
 */
package com.lanbelio.client.ebook.ebookdownloader;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.lanbelio.client.ebook.ebookdownloader.db.DB;
import com.lanbelio.client.ebook.ebookdownloader.listener.EbookDownloadListener;
import com.lanbelio.client.util.zip.UnZipHelper;
import com.lanbelio.client.util.zip.UnzipProgressListener;
import com.talvirio.yqdownloader.DownloadCallback;
import com.talvirio.yqdownloader.TaskWrapper;
import com.talvirio.yqdownloader.YQDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:下载Service
 */
public class EbookDownloadService extends Service {

    private static final String TAG = "download_ebook_server";

    /**
     * Running tasks by key. An entry is added once a download starts and removed on success,
     * failure or pause, which frees a slot under MAX_TASK_COUNT.
     */
    private static Map<String, TaskWrapper> downloadingTasks = new ConcurrentHashMap<>();

    /**
     * Listeners are held weakly so the service does not keep a registered screen alive. get() on a
     * reference returns null once its listener has been collected.
     */
    private static Map<String, WeakReference<EbookDownloadListener>> listenerMap = new ConcurrentHashMap<>();

    /**
     * Keys paused by the user. Their progress is not forwarded, and a failure arriving after the
     * pause raises no error to the listener.
     */
    private static List<String> pauseList = new ArrayList<>();
    /**
     * Keys whose archive is being unzipped, so downloadEbook does not start a second unzip for a
     * record already in STATE_SUCCESS.
     */
    private ArrayList<String> unzipList = new ArrayList<>();

    private DownloadBinder binder = new DownloadBinder();

    private static final int MAX_TASK_COUNT=3;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        public EbookDownloadService getService() {
            return EbookDownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    public EbookDownloadListener getDownloadListener(String key) {
        if (!listenerMap.isEmpty() && listenerMap.containsKey(key)) {
            return listenerMap.get(key).get();
        }
        return null;
    }

    public void putDownloadListener(String key, EbookDownloadListener listener) {
        // Registering a new listener for a key replaces the old one.
        listenerMap.put(key, new WeakReference<>(listener));

        Log.d(TAG, "putListener: " + key + " size: " + listenerMap.size());
    }

    public void removeDownloadListener(String key) {
        if (!listenerMap.isEmpty() && listenerMap.containsKey(key)) {
            listenerMap.remove(key);
            Log.d(TAG, "removeListener: " + key + " size: " + listenerMap.size());

        }
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {

        if (intent == null || intent.getExtras() == null) {
            Log.i("download service", "intent is null");
            // No start intent carries work. Downloads begin only through downloadEbook on the
            // bound service.
            return START_STICKY;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     *  图书下载
     */
    public void downloadEbook(DownInfo info) {
        //防重复下载:key由下载链接生成
        if (info == null || downloadingTasks.containsKey(info.key)) return;

        // With three tasks running, the request is refused and nothing is queued. Only a
        // registered listener learns why.
        if(downloadingTasks.size()>=MAX_TASK_COUNT){
            //下载任务数>=3
            if(listenerMap.containsKey(info.key)){
                EbookDownloadListener listener = listenerMap.get(info.key).get();
                listener.onError("下载任务最多不能超过3个");
            }
            return;
        }
        // Starting again clears an earlier pause, so progress for this key is forwarded once more.
        pauseList.remove(info.key);
        //如果已下载完成但未在解压，去开启解压
        if (info.state == DownInfo.STATE_SUCCESS && !unzipList.contains(info.key)) {
            // The unzip runs on the io scheduler, so this call returns at once.
            handleUnzip(info);
        }
        DB.insertDownload(info);//数据库插入初始记录

        TaskWrapper taskWrapper;
        try {
            Log.d(TAG, info.path);
            // The file is saved to path plus .zip. downloadCallback finds tasks and listeners by
            // the objectKey it receives, so the third argument must be the same key used in the
            // maps.
            taskWrapper = YQDownloader.getInstance()
                    .setCallback(downloadCallback)
                    .download(info.url, info.path + ".zip", info.key);

            downloadingTasks.put(info.key, taskWrapper);
            if (listenerMap.containsKey(info.key)) {
                EbookDownloadListener listener = listenerMap.get(info.key).get();
                listener.onStart();
            }

        } catch (Exception e) {
            // If the start throws, no task entry is added, so the same key can be tried again.
            e.printStackTrace();
        }
    }

    private DownloadCallback downloadCallback = new DownloadCallback() {

        // Removes the key from pauseList and downloadingTasks and sends a final 100 percent. It
        // then unzips the record looked up by key, and handleUnzip returns at once if that lookup
        // gives null.
        @Override
        public void onSuccess( String objectKey, String filePath) {

            pauseList.remove(objectKey);
            downloadingTasks.remove(objectKey);

            updateAndSend(objectKey, 100);
            //通知监听器下载成功
            if (listenerMap.containsKey(objectKey)) {
                EbookDownloadListener listener = listenerMap.get(objectKey).get();
                listener.onSuccess();
            }
            //解压zip包
            DownInfo info = DB.queryDownloadByKey(objectKey);
            handleUnzip(info);
        }


        @Override
        public void onProgress( String objectKey, int byteCount, int totalSize) {

            // The percent is truncated. For example, 512 of 2048 bytes gives 0.25, then 25.0, then
            // 25. A totalSize of 0 gives Infinity or NaN, which intValue turns into
            // Integer.MAX_VALUE or 0.
            double decimal = (double) byteCount / totalSize;
            Double value = 100.0 * decimal;
            int currentPercent = value.intValue();

            updateAndSend(objectKey, currentPercent);
        }

        // The task is always dropped, so a later downloadEbook can retry. An error message goes
        // out only if the key was not paused. A message containing "no such file or directory"
        // sends a second onError.
        @Override
        public void onFailure( String objectKey, Throwable ossException) {
            downloadingTasks.remove(objectKey);
            EbookDownloadListener listener = null;
            if (listenerMap.containsKey(objectKey)) {
                listener = listenerMap.get(objectKey).get();
            }
            if (!pauseList.contains(objectKey)) {
                pauseList.remove(objectKey);
                if (listener != null) {
                    if (ossException instanceof FileDownloadOutOfSpaceException) {
                        listener.onError("存储空间不足");
                    } else {
                        //没有暂停 才去下载失败
                        listener.onError("下载失败");
                    }
                }
            }

            if (ossException != null) {
                String error = ossException.getMessage();

                //存储卡不可用
                if (error != null && error.toLowerCase().contains("no such file or directory") && listener != null) {
                    listener.onError("SD卡不可用");
                }
                Log.e(TAG, String.valueOf(error));
            }

        }
    };

    /**
     * 暂停下载
     * @param key 唯一标识
     */
    public void pauseTask(String key) {
        // The key goes into pauseList before the task is paused, so a failure reported for the
        // paused task raises no error. Keys with no running task are ignored.
        if (downloadingTasks.get(key) != null) {
            pauseList.add(key);
            downloadingTasks.get(key).pause();
            downloadingTasks.remove(key);

            if (listenerMap.containsKey(key)) {
                EbookDownloadListener listener = listenerMap.get(key).get();
                listener.onPause();
            }

            DB.updateDownloadState(key, DownInfo.STATE_PAUSE);

        }
    }


    /**
     *
     * @param key 唯一标识
     * @return true-正在下载 false-没有下载
     */

    public boolean isDownloading(String key) {
        // True only while a task is in downloadingTasks. Paused, failed and finished keys return
        // false, and so does a key that is only being unzipped.
        return downloadingTasks.get(key) != null;
    }
    /**
     * Extracts path plus .zip into a folder, reports the percent through onNext and deletes the
     * archive when done. Work runs on the io scheduler and the listener is called on the main
     * thread. The key stays in unzipList until onCompleted.
     */
    private void handleUnzip(final DownInfo info) {
        if (info == null) {
            return;
        }
        unzipList.add(info.key);

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                // Example: a path of /x/book gives the folder /x/book and the archive /x/book.zip.
                File destFile = new File(info.path.replace(".zip", ""));
                if(!destFile.exists()){
                    destFile.mkdir();
                }
                new UnZipHelper()
                        .unzip(info.path + ".zip",
                                destFile.getAbsolutePath(),
                                new UnZipHelper().new UnzipHelperArgs(4096, new UnzipProgressListener() {
                                    @Override
                                    public void unzipProgressCallback( double percentage) {
                                        //percentage 解压百分比
                                        subscriber.onNext(Double.valueOf(100.0 * percentage).intValue());
                                    }

                                    @Override
                                    public void unzipFileDecompressedCallback( String filePath,   int success) {
                                        //解压完成的文件
                                    }

                                    @Override
                                    public void unzipFinishedCallback( int unzippedNum) {
                                        //解压完毕
                                        //更新数据库
                                        DB.updateDownloadState(info.key, DownInfo.STATE_UNZIP_COMPLETE);
                                        // The archive is deleted only after the state update, and
                                        // completion is signalled last.
                                        File file = new File(info.path + ".zip");
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                        subscriber.onCompleted();
                                    }
                                }));

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        unzipList.remove(info.key);
                        if (listenerMap.containsKey(info.key)) {
                            listenerMap.get(info.key).get().onUnzipComplete();
                            listenerMap.get(info.key).get().onComplete();
                            Log.d(TAG, "解压中成功");

                        }
                    }

                    @Override
                    public void onError( Throwable e) {
                        if (listenerMap.containsKey(info.key)) {
                            EbookDownloadListener listener = listenerMap.get(info.key).get();
                            listener.onError("解压失败");
                        }
                    }

                    @Override
                    public void onNext( Integer integer) {
                        Log.d(TAG, "解压中: " + integer);
                        if (listenerMap.containsKey(info.key)) {
                            listenerMap.get(info.key).get().onUnZiping(integer);
                        }
                    }

                });
    }

    /**
     * 更新并发送下载进度
     */
    private void updateAndSend(String key, int currentPercent) {

        Log.d(TAG, "download progress:" + currentPercent);

        // Progress for paused keys is dropped. The percent is only forwarded here and never stored
        // on the record.
        if (!pauseList.contains(key)) {
            //通知监听器下载进度
            EbookDownloadListener listener = getDownloadListener(key);
            if (listener != null) {
                listener.onProgress(currentPercent);
            }
        }

    }

}
