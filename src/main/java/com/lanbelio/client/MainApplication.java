/*
 * Sets up, when the process starts, the app's globals, the database, the downloader, push, crash
 * reporting, analytics and sharing, and keeps a static instance for getInstance and getContext.
 * Lifecycle callbacks point newContext at the most recently created or resumed activity. Screens
 * that must close together register weak references with pushTask. removeTask drops one, and
 * removeAll finishes them all and empties the list.
 */
package com.lanbelio.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.push.PushTool;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.talvirio.yqdownloader.YQDownloader;
import com.tencent.bugly.Bugly;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: start-up of the app's globals and outside services, the foreground activity,
 * and a stack of screens that a finished flow closes together (removeAll).
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate. Before that, getInstance returns null and getContext throws a
     * NullPointerException.
     */
    private static MainApplication instance;

    /** The activity in the foreground, or the last one that was. */
    public static Activity newContext;

    /**
     * Holds weak references, so the list does not keep closed screens alive. removeTask also
     * prunes entries whose activity has been collected.
     */
    private final List<WeakReference<Activity>> mTasks = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the set-up steps below, so getInstance and getContext already work for any
        // code those steps call.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                newContext = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                newContext = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        GlobalConstants.init(this);
        ArtBaseDB.initRealm(this);
        YQDownloader.init(this);
        JPushInterface.init(this);
        PushTool.registerPush();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        TCAgent.init(this);
        UMShareAPI.get(this);
        // A failure in loadEvents is printed and swallowed, so it does not stop the app from
        // starting.
        try {
            TCAgentPointCountUtil.loadEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushTask(WeakReference<Activity> task) {
        mTasks.add(task);
    }

    /**
     * Walks backwards, so removing by index does not skip the next entry. It removes every entry
     * for the given activity, and also any entry whose activity is gone; for example, [A,
     * collected, A] with task A leaves the list empty.
     */
    public void removeTask(WeakReference<Activity> task) {
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            Activity activity = mTasks.get(i).get();
            if (activity == null || activity == task.get()) {
                mTasks.remove(i);
            }
        }
    }

    /** Finishes every screen pushed with pushTask. */
    public void removeAll() {
        // Iterates a copy, so changes to mTasks during the loop cannot break the iteration.
        // Screens already finishing are not finished again.
        for (WeakReference<Activity> task : new ArrayList<>(mTasks)) {
            Activity activity = task.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the finish calls, so a later removeTask from one of these screens finds
        // nothing left to remove.
        mTasks.clear();
    }
}
