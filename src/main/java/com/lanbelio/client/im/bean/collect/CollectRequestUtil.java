/*
 * Sends add-collection and cancel-collection requests through Api.collect and copies each
 * successful result into the local ArtCollectionYNDB store. Every request runs on the io scheduler
 * and delivers its result on the Android main thread, so the toast, the database write and the
 * listener callback all happen there. A status of 0 in CollectYNResult is the only case treated as
 * success. A non-zero status and a stream error both end in a failure toast and a false callback.
 * The two add methods differ only in the listener they notify, while the cancel method builds its
 * own parameter map.
 */
package com.lanbelio.client.im.bean.collect;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollectYNResult;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.CollectCancelEvent;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectRequestUtil {

    /**
     * Returns null without sending anything when request is null, so callers must handle a null
     * Subscription. Otherwise the returned Subscription lets the caller stop listening, and
     * unsubscription is also moved to the io scheduler.
     */
    public static Subscription collect(BaseBean request, OnCollectListener listener) {
        if (request == null) {
            return null;
        }
        return Api.getInstance().collect(request.getParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {

                    @Override
                    public void onNext(CollectYNResult o) {
                        // On success, a local row links the server's collectid to the request's
                        // mainid and type, so later lookups can find the collection for that item,
                        // and the listener then receives true and the new id. On failure it
                        // receives false and an empty id.
                        if (o.status == 0) {
                            ArtCollectionYN collectYN = new ArtCollectionYN();
                            collectYN.realmSet$collectId(o.collectid);
                            collectYN.realmSet$mainId(request.mainid);
                            collectYN.realmSet$sourceType(request.type);
                            ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(collectYN);
                            ShowUtils.toast("收藏成功");
                            if (listener != null) {
                                listener.onCollectListener(true, o.collectid);
                            }
                        } else {
                            ShowUtils.toast("收藏失败");
                            if (listener != null) {
                                listener.onCollectListener(false, "");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("收藏失败");
                        // A network or parsing failure arrives here instead of onNext; it is
                        // logged and reported the same way as a non-zero status.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onCollectListener(false, "");
                        }
                    }
                });
    }


    /**
     * Same flow as collect, but request is used without a null check, so it must not be null. The
     * listener learns only true or false, not the new collectid.
     */
    public static Subscription collectYes(BaseBean request, OnCollectSetSuccessListener listener) {
        return Api.getInstance().collect(request.getParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {

                    @Override
                    public void onNext(CollectYNResult o) {
                        if (o.status == 0) {
                            ArtCollectionYN collectYN = new ArtCollectionYN();
                            collectYN.realmSet$collectId(o.collectid);
                            collectYN.realmSet$mainId(request.mainid);
                            collectYN.realmSet$sourceType(request.type);
                            ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(collectYN);
                            ShowUtils.toast("收藏成功");
                            if (listener != null) {
                                listener.OnCollectSetSuccess(true);
                            }
                        } else {
                            ShowUtils.toast("收藏失败");
                            if (listener != null) {
                                listener.OnCollectSetSuccess(false);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("收藏失败");
                        if (listener != null) {
                            listener.OnCollectSetSuccess(false);
                        }
                    }
                });
    }


    /**
     * Cancels a collection by id: optype 2 plus collectid is the whole request, with no mainid or
     * type. Nothing is returned, so the caller cannot unsubscribe from this request.
     */
    public static void collectNo(final String collectid, final OnCollectSetSuccessListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("optype", "2");
        params.put("collectid", collectid);
        Api.getInstance().collect(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectYNResult>() {

                    @Override
                    public void onNext(CollectYNResult o) {
                        if (o.status == 0) {
                            ShowUtils.toast("取消收藏成功");
                            // The CollectCancelEvent carrying the id is posted before
                            // removeCollectionYNById runs, so handlers delivered on the posting
                            // thread run before the local removal.
                            EventBus.getDefault().post(new CollectCancelEvent(collectid));
                            ArtCollectionYNDB.getInstance().removeCollectionYNById(collectid);
                            if (listener != null) {
                                listener.OnCollectSetSuccess(true);
                            }
                        } else {
                            ShowUtils.toast("取消收藏失败");
                            if (listener != null) {
                                listener.OnCollectSetSuccess(false);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("取消收藏失败");
                        if (listener != null) {
                            listener.OnCollectSetSuccess(false);
                        }
                    }
                });
    }

    /**
     * Callback for collectYes and collectNo, invoked on the main thread with the outcome only.
     */
    public interface OnCollectSetSuccessListener {
        void OnCollectSetSuccess(boolean success);
    }

    /**
     * Callback for collect; collectId is the server id on success and an empty string on failure.
     */
    public interface OnCollectListener {
        void onCollectListener(boolean success, String collectId);
    }

}
