/*
 * Uploads the file of one stored picture record on its own thread and then registers the picture
 * with the server. run() re-reads the record and wraps its file in an Uploader. It runs that
 * Uploader on a single-thread pool and polls once a second until the pool has terminated. It then
 * re-reads the record: when no file upload is still needed it calls uploadPic, which sends the
 * record's fields through Api.study and saves the outcome; otherwise it marks the record failed.
 * Outcomes are posted as UpLoadCompleteEvent, whose states 1, 2 and 3 drive UploadService's slot
 * handling.
 */
package com.lanbelio.client.oss.upload;

import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.UpLoadStudyResult;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;
import com.lanbelio.client.event.UpdateProgressEvent;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 每个上传线程
 * 创建线程池
 * 获取相应的上传文件任务
 * 启动线程池
 * 同步到服务器
 */
public class UploadThreadManager extends Thread {

    /**
     * 创建一个固定大小的线程池
     */
    private ThreadPoolExecutor pool;

    /**
     * 存放所有的Runnable
     */
    private List<Uploader> runnables = new ArrayList();

    /**
     * Replaced by createUpTask with the freshly fetched record, so it can become null once the
     * record is deleted.
     */
    public ArtPicRealmObject picRealmObject;
    private final String picId;
    private boolean isPause;


    private ArtUploadPicDB db;

    public UploadThreadManager(ArtPicRealmObject picRealmObject) {
        this.picRealmObject = picRealmObject;
        picId = picRealmObject.realmGet$_id();
        // The pool exists from construction, so addTask normally submits without creating one.
        db = new ArtUploadPicDB();
        initPool();
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Pushes the flag to each Uploader built by run(); before run() fills the list, only the
     * manager's own flag changes.
     */
    public void setPause(boolean pause) {
        isPause = pause;
        for (Uploader runnable : runnables) {
            runnable.setPause(pause);
        }
    }

    public String getUuid() {
        return picRealmObject == null ? null : picRealmObject.realmGet$_id();
    }

    public ExecutorService initPool() {
        // One worker thread, so a record's Uploaders run one after another.
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        return pool;
    }

    /**
     * 添加一个Runnable
     *
     * @param runnable
     */
    public void addTask(Runnable runnable) {
        if (null == pool) {
            initPool();
        }
        // Once the pool is shut down, further submissions are skipped without error.
        if (!pool.isShutdown()) {
            pool.submit(runnable);
        }
    }

    /**
     * 添加所有的Runnable
     *
     * @param runnables
     */
    public void addAllTask(List<Uploader> runnables) {
        if (null == runnables || runnables.size() == 0) {
            return;
        }
        for (int i = 0; i < runnables.size(); i++) {
            addTask(runnables.get(i));
        }
        // Shutting down right after submitting lets the pool terminate when the last Uploader
        // returns, which is what isComplete waits for.
        pool.shutdown();
    }

    /**
     * True when no pool exists or the pool has terminated; in the terminated case the reference is
     * nulled, so later calls also report done. A pool not yet shut down never counts as complete.
     */
    public boolean isComplete() {
        boolean isComplete = true;
        if (pool != null) {
            if (pool.isTerminated()) {
                pool = null;
            } else {
                isComplete = false;
            }
        }
        return isComplete;
    }

    /**
     * Used by UploadService.stopTasks: pauses the Uploaders and interrupts the pool's worker, but
     * posts no event because the service clears its map itself.
     */
    public void stopSelf() {
        setPause(true);
        if (null != pool) {
            pool.shutdownNow();
        }
    }

    public void stopUpload() {
        setPause(true);
        if (null != pool) {
            pool.shutdownNow();
        }
        // State 2 makes the service remove this id and start the next queued upload. The id is
        // the one kept from the constructor, since run() may have dropped the record.
        EventBus.getDefault().post(new UpLoadCompleteEvent( picId, 2));
    }

    /**
     * 获取上传任务
     *
     * @param _id
     * @return
     */
    public List<Uploader> createUpTask(String _id) {
        // Side effect: the field picRealmObject is replaced by this fetch, so run() afterwards
        // sees the latest stored record, or null once it is gone.
        ArtPicRealmObject artPic = db.fetchArtPicById(_id);
        picRealmObject= artPic;
        List<Uploader> upLoaders = new ArrayList<>();
        try {
            if (null != artPic) {
                //根据上传文件生成对应的objectKey
                String date = DateUtils.getPathByTime() + "/";
                String path = "";
                path += "zuoye" + "/";
                path += date;
                // A record already in state 3 gets no Uploader, so the list stays empty.
                if (artPic.realmGet$state() != 3) {
                    //图片
                    Uploader uploader = new Uploader("zhihuixiaoyuan-hz",
                            path + artPic.realmGet$path().substring(artPic.realmGet$path().lastIndexOf(File.separator) + 1),
                            artPic,
                            Uploader.TYPE_IMG);
                    upLoaders.add(uploader);
                }
            }

        } catch (Exception e) {
            // Any failure while building, such as a record with no path, yields an empty list
            // instead of an exception.
            e.printStackTrace();
        }
        return upLoaders;
    }

    @Override
    public void run() {
        if(picRealmObject!=null){
            String _id = picRealmObject.realmGet$_id();
            // This call also refreshes picRealmObject from the database.
            runnables = createUpTask(_id);
            if (runnables.size()!=0){//有需要上传的文件
                addAllTask(runnables);
                // State 1 is saved and posted before waiting so listeners see the upload in
                // progress; UploadService keeps the slot for it.
                picRealmObject.realmSet$state(1);
                db.insertOrUpdate(picRealmObject);
                EventBus.getDefault().post(new UpLoadCompleteEvent(picRealmObject.realmGet$_id(), 1));
                while (!isComplete()) {
                    try {
                        // Polls once a second; an interrupt is printed and the wait goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //查看是否还有要上传的文件
                if(createUpTask(_id).size()==0){//上传到服务器
                    Log.e("isComplete","\u4f20\u5230\u670d\u52a1\u5668");
                    // Reached when the second createUpTask returns nothing: the refreshed record
                    // is in state 3 or is gone. If it is gone, uploadPic posts state 2 and
                    // picRealmObject is now null, hence the return.
                    uploadPic(_id);
                    if (picRealmObject == null) {
                        return;
                    }

                }else {//还有要上传的,设为失败
                    // The refreshed record still needs an upload, so it is saved as failed.
                    picRealmObject.realmSet$state(2);
                    db.insertOrUpdate(picRealmObject);
                }
                // Both events use the record as refreshed after the wait; on the register path
                // uploadPic has only started its request, so the state posted here is the one
                // stored before the server replies.
                EventBus.getDefault().post(new UpdateProgressEvent(picRealmObject.realmGet$_id(),picRealmObject.realmGet$progress()));
                EventBus.getDefault().post(new UpLoadCompleteEvent(picRealmObject.realmGet$_id(),  picRealmObject.realmGet$state()));
                return;
            }
            // No Uploader could be built, so state 2 frees this id's slot in UploadService right
            // away.
            EventBus.getDefault().post(new UpLoadCompleteEvent(_id, 2));
        }

    }

    private void uploadPic(String _id ) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the record afresh instead of using the field, so the parameters reflect what is
        // stored at this point.
        ArtPicRealmObject picRealmObject = db.fetchArtPicById(_id);
        if (null == picRealmObject){
            EventBus.getDefault().post(new UpLoadCompleteEvent(_id, 2));
            return;
        }
            params.put("act", "upload");
            params.put("date", picRealmObject.realmGet$date());
            params.put("filesize", picRealmObject.realmGet$filesize());
            params.put("pic", picRealmObject.realmGet$pic());
            params.put("pic_h", picRealmObject.realmGet$pic_h());
            params.put("pic_w", picRealmObject.realmGet$pic_w());
            params.put("tagid", picRealmObject.realmGet$tagid());

            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // this method returns before any result arrives.
            Api.getInstance().study(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UpLoadStudyResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A request error marks the record failed and posts state 2.
                    picRealmObject.realmSet$state(2);
                    db.insertOrUpdate(picRealmObject);
                    EventBus.getDefault().post(new UpLoadCompleteEvent(picRealmObject.realmGet$_id(), picRealmObject.realmGet$state()));

                }

                @Override
                public void onNext(UpLoadStudyResult upLoadStudyResult) {
                    // Status 0 counts as success: the record is saved as state 3 with progress
                    // 100, the event carries the returned study object, and only then is the
                    // record deleted.
                    if (upLoadStudyResult.status == 0) {
                        picRealmObject.realmSet$state(3);
                        picRealmObject.realmSet$progress(100);
                        db.insertOrUpdate(picRealmObject);
                        EventBus.getDefault().post(new UpLoadCompleteEvent(picRealmObject.realmGet$_id(), picRealmObject.realmGet$state(), upLoadStudyResult.study));
                        db.deleteArtPicById(picRealmObject.realmGet$_id());
                    } else {
                        // Any other status is a failure; the server's message is shown as a toast.
                        picRealmObject.realmSet$state(2);
                        db.insertOrUpdate(picRealmObject);
                        EventBus.getDefault().post(new UpLoadCompleteEvent(picRealmObject.realmGet$_id(), picRealmObject.realmGet$state()));
                        ShowUtils.toast(upLoadStudyResult.msg);
                    }

                }
            });

    }
}
