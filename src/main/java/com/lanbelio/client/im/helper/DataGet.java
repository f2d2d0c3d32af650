/*
 * Shares one fetch among many waiting listeners. add queues a listener on the main thread, and the
 * first add while idle starts getData; later adds just wait for that fetch. The subclass ends the
 * fetch with finish or abortGet, which run onFinish or onAbort on the main thread. Each queued
 * listener then gets the value, or a failure when it is null, and the queue is emptied. Listeners
 * that are Activities, Fragments, Views or Services are held weakly; others are held strongly.
 */
package com.lanbelio.client.im.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class DataGet<D> {
    private String tag = getClass().getSimpleName();
    private List<Wrapper> list = new ArrayList<>();
    /**
     * True from the add that starts a fetch until finish or abortGet runs; written only on the
     * main thread.
     */
    private boolean dataGeting;
    /**
     * Posts add, finish and abortGet to the main looper, so the list and flag are changed on that
     * one thread without locking.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Must end by calling finish or abortGet. Otherwise dataGeting stays true, and later adds
     * queue listeners without ever starting another fetch.
     */
    protected abstract void getData();

    protected abstract void onFinish();

    protected abstract void onAbort();

    public void add(final OnDataFinishListener<D> onDataFinishListener) {
        //only add on main thread
        if (isMainThread()) {
            Log.v(tag, "add mainThread");

            addInMainThread(onDataFinishListener);
        } else {
            // Off the main thread the listener is queued later, after add has already returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "add handler");
                    addInMainThread(onDataFinishListener);
                }
            });
        }
    }

    public boolean isFinish() {
        return !dataGeting;
    }

    /**
     * A null d is delivered to listeners as a failure, the same as abortGet.
     */
    protected void finish(final D d) {
        //always finish on main thread  and also finish listener trigger on main thread
        if (isMainThread()) {
            Log.v(tag, "finish mainThread");
            dataGeting = false;
            onFinish();
            handleData(d);

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "finish handler");

                    dataGeting = false;
                    onFinish();
                    handleData(d);
                }
            });
        }

    }

    protected void abortGet() {
        //always finish on main thread  and also finish listener trigger on main thread
        if (isMainThread()) {
            Log.v(tag, "abortGet mainThread");
            dataGeting = false;
            onAbort();
            handleData(null);

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "abortGet handler");

                    dataGeting = false;
                    onAbort();
                    handleData(null);
                }
            });
        }
    }

    private void handleData(D d) {
        Log.v(tag, "handleData num " + list.size());
        // An index loop over the queue; a weakly held listener that has been collected comes back
        // null and is skipped.
        for (int i = 0; i < list.size(); i++) {
            Wrapper wrapper = list.get(i);
            OnDataFinishListener<D> onDataFinishListener = wrapper.getListener();
            Log.v(tag, "handleData WeakReference " + onDataFinishListener);

            try {
                if (onDataFinishListener != null) {
                    if (d == null) {
                        //Failed
                        Log.v(tag, "handleData failed");
                        onDataFinishListener.OnDataFailed();
                    } else {
                        //Finish
                        Log.v(tag, "handleData finish");
                        onDataFinishListener.OnDataFinish(d);
                    }
                }
            }catch(Exception e){
                // An exception from one listener is printed and does not stop delivery to the
                // rest.
                e.printStackTrace();
            }
        }

        // Clearing the queue means each add gets at most one result.
        list.clear();
    }

    private void addInMainThread(OnDataFinishListener<D> onDataFinishListener) {
        for (int i = 0; i < list.size(); i++) {
            Wrapper wrapper = list.get(i);
            // The same listener added again while still queued is ignored by identity, and no
            // second fetch starts.
            if (wrapper.getListener() == onDataFinishListener) {
                return;
            }
        }

        Wrapper wrapper = new Wrapper(onDataFinishListener);
        list.add(wrapper);

        Log.v(tag, "add start status " + dataGeting);
        // Example: three adds before finish give one getData call and three callbacks.
        if (!dataGeting) {
            dataGeting = true;
            getData();
        }
    }


    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * OnDataFailed does nothing by default, so only OnDataFinish must be overridden.
     */
    public static abstract class OnDataFinishListener<D> {
        public void OnDataFailed() {
        }

        public abstract void OnDataFinish(D d);
    }

    public class Wrapper {
        private OnDataFinishListener listener;
        private WeakReference<OnDataFinishListener> weakReference;

        public Wrapper(OnDataFinishListener listener) {
            if (needWeakReference(listener)) {
                Log.v(tag, "add to WeakReference " + listener);

                this.weakReference = new WeakReference(listener);
            } else {
                Log.v(tag, "add to normal " + listener);
                this.listener = listener;
            }
        }

        public OnDataFinishListener getListener() {
            // Prefers the strong reference, then the weak one's referent, which is null once it
            // has been collected.
            return listener != null ? listener : weakReference != null ? weakReference.get() : null;
        }

        /**
         * These types are held weakly, so a pending fetch does not keep them reachable.
         */
        private boolean needWeakReference(Object object) {
            boolean isActivity = object instanceof Activity;
            boolean isFragment = object instanceof Fragment;
            boolean isFragmentV4 = object instanceof android.support.v4.app.Fragment;
            boolean isView = object instanceof View;
            boolean isService = object instanceof Service;

            return isActivity || isFragment || isFragmentV4 || isView || isService;
        }
    }
}
