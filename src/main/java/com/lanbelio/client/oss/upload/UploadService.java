/*
 * Queues picture uploads by record id and keeps at most three UploadThreadManager threads running
 * at once. Callers send commands through the static helpers, which start the service with a
 * check_type extra. onStartCommand then queues a record, stops everything, or stops one running
 * upload. Managers report back by posting UpLoadCompleteEvent, which this service also receives;
 * it uses these events to drop finished ids from tasks and pull the next managers off workQueue.
 * The service stops itself once both the running map and the queue are empty.
 */
package com.lanbelio.client.oss.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传服务,可以开启多个
 *
 */
public class UploadService extends Service {
    public final static int CHECKTYPE_START_SERVICE = 0;//开启服务
    public final static int CHECKTYPE_STOP_SERVICE = 1;//关闭所有上传服务
    public final static int CHECKTYPE_STOP_TASK = 2;//关闭上传服务
    public final static String CHECKTYPE = "check_type";
    public final static String CID = "cid";

    /**
     * Static flag set to false when a record is queued and to true after a stop command or once no
     * work is left.
     */
    public static boolean isStop = true;
    private final int maxTask = 3;

    /**
     * Managers waiting for a free slot, in arrival order; none of them has been started yet.
     */
    private LinkedBlockingQueue workQueue = new LinkedBlockingQueue();

    /**
     * Running managers keyed by record _id; a manager is only started if its id is not already a
     * key here.
     */
    private ConcurrentHashMap<String, UploadThreadManager> tasks = new ConcurrentHashMap();
    private ArtUploadPicDB db = new ArtUploadPicDB();

    public UploadService() {
    }

    /**
     * Binding is not supported; all control goes through startService intents built by the static
     * helpers.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's lifetime so onEventMainThread receives the state events
        // that managers post; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts this sticky service after killing it,
        // and there is nothing to do then.
        if (intent != null) {
            // Reading extras can throw if the bundle cannot be unparceled; such an intent is
            // ignored instead of crashing the service.
            try {
                if (!intent.hasExtra(CHECKTYPE)) {
                    return START_STICKY;
                }
            } catch (Exception e) {
                return START_STICKY;
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing type falls back to starting an upload.
                int checkType = bundle.getInt(CHECKTYPE, CHECKTYPE_START_SERVICE);
                if (checkType == CHECKTYPE_START_SERVICE) {
                    String id = bundle.getString(CID);
                    // Ids with no stored record are dropped without any event.
                    ArtPicRealmObject picRealmObject = db.fetchArtPicById(id);
                    if (picRealmObject != null) {
                        workQueue.offer(new UploadThreadManager(picRealmObject));
                        // When all three slots are busy, posts state 0 for the queued id so
                        // listeners can show it as waiting; this service receives it too, but
                        // state 0 removes nothing.
                        if (tasks.size() == maxTask) {
                            EventBus.getDefault().post(new UpLoadCompleteEvent(id, 0));
                        }
                        isStop = false;
                        // Passing null only fills free slots and removes no id.
                        updateTask(null);
                    }
                } else if (checkType == CHECKTYPE_STOP_SERVICE) {
                    isStop = true;
                    // Running managers are stopped without posting events and the map is cleared;
                    // managers still in workQueue are not touched.
                    stopTasks();
                    stopSelf();
                } else if (checkType == CHECKTYPE_STOP_TASK) {
                    String id = bundle.getString(CID);
                    // Only a running manager can be stopped this way; an id still waiting in
                    // workQueue is not found, so nothing happens.
                    UploadThreadManager manager = tasks.get(id);
                    if (manager != null) {
                        manager.stopUpload();
                    }
                }
            }
        }
        return START_STICKY;
    }

    /**
     * 线程状态回调监听
     */
    public void onEventMainThread(UpLoadCompleteEvent event) {
        updateTask(event);
    }

    private void updateTask(UpLoadCompleteEvent event) {
        if (null == tasks) {
            tasks = new ConcurrentHashMap();
        }

        // 状态 3: 成功, 2: 失败
        if (null != event
                && (event.state == 3
                || event.state == 2)) {
            // Only success (3) or failure (2) frees a slot; states 0 and 1 keep it.
            tasks.remove(event._id);
        }
        // Checked before refilling: when both are empty there is nothing to start, so the service
        // ends.
        if (tasks.size() == 0 && workQueue.size() == 0) {
            isStop = true;
            stopSelf();
        }
        //开启下一个任务
        while (workQueue.size() > 0 && tasks.size() < maxTask) {
            // Example: three running and two queued, a state 3 event removes one id, so one
            // manager is polled and started, back to three. A polled manager whose id is already
            // running is discarded, not requeued.
            UploadThreadManager manager = (UploadThreadManager) workQueue.poll();
            if (manager != null && !tasks.containsKey(manager.getUuid())) {
                tasks.put(manager.getUuid(), manager);
                manager.start();
            }
        }
    }

    private void stopTasks() {
        if (tasks != null) {
            Iterator iterator = tasks.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                tasks.get(key).stopSelf();
            }
            tasks.clear();
        }
    }

    /**
     * Calling twice for the same id queues two managers; the second is dropped when polled while
     * the first is still running.
     */
    public static void onStartService(String _id) {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CID, _id);
        intent.putExtra(CHECKTYPE, CHECKTYPE_START_SERVICE);
        MainApplication.getInstance().startService(intent);

    }

    /**
     * Sent through startService, so onStartCommand stops all managers before the service stops.
     */
    public static void onStopService() {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CHECKTYPE, CHECKTYPE_STOP_SERVICE);
        MainApplication.getInstance().startService(intent);
    }

    /**
     * onStartCommand finds the running manager, whose stopUpload then posts state 2 to free the
     * slot.
     */
    public static void onStopTask(String id) {
        Intent intent = new Intent(MainApplication.getInstance(), UploadService.class);
        intent.putExtra(CHECKTYPE, CHECKTYPE_STOP_TASK);
        intent.putExtra(CID, id);
        MainApplication.getInstance().startService(intent);
    }
}
