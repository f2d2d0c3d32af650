/*
 * Shows a three-column paged grid of study pictures for one day, week or month, requested from the
 * server fifteen per page and reloaded by pull-to-refresh, load-more or a StudyRefreshEvent. start
 * packs the arguments into a bundle, and onCreate unpacks them and wires the views. Every path
 * then ends in getCorrect, which builds the query from the shared page, type, date, tagid and uid
 * fields. On the first page of a day view of the signed-in user's own pictures, locally stored
 * uploads are merged ahead of the server results.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.StudyMoreResult;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.Study;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.ui.adapter.StudyMoreAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.StudyMoreImgDecoration;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.time)
    TextView time;
    StudyMoreAdapter studyMoreAdapter;
    /**
     * Next page number to request. onRefresh resets it to 1, and it advances only after a response
     * with status 0, so a failed or errored request leaves it unchanged and the same page is asked
     * for again.
     */
    int page = 1;
    String date;
    /**
     * 0, 1 or 2 selects the day, week or month list in getCorrect; only 0 can merge local uploads.
     */
    int type;
    String tagid = "";
    String title;
    String uid;

    public static void start(Context context, int type, String date, String title, String tagid, String uid) {
        Intent intent = new Intent(context, StudyMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("date", date);
        bundle.putString("title", title);
        bundle.putString("tagid", tagid);
        bundle.putString("uid", uid);
        // The bundle is stored under the extra key "date", the same key onCreate reads with
        // getBundleExtra, so both must change together.
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.study_more_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("date");
        // A missing type defaults to 0, the day list.
        type = bundle.getInt("type", 0);
        date = bundle.getString("date");
        title = bundle.getString("title");
        tagid = bundle.getString("tagid");
        uid = bundle.getString("uid");
        setTabBar("学习", null, "更多画作", "", null);
        time.setText(title);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        studyMoreAdapter = new StudyMoreAdapter(this);
        studyMoreAdapter.setUid(uid);
        recyclerView.addItemDecoration(new StudyMoreImgDecoration());
        recyclerView.setAdapter(studyMoreAdapter);
        // The first load runs with page 1 and, on success, leaves page at 2 for the first
        // load-more.
        getCorrect();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getCorrect();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page without resetting it, so the response is appended to the adapter
        // rather than replacing its list.
        getCorrect();
    }


    private void getCorrect() {
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            map.put("act", "daylist");
        } else if (type == 1) {
            map.put("act", "weeklist");
        } else if (type == 2) {
            map.put("act", "monthlist");
        }
        map.put("date", date);
        // Fixed page size of 15; page grows by one per successful response.
        map.put("pagesize", "15");
        map.put("userid", uid);
        map.put("page", "" + page);
        // The tag filter is sent only when tagid is non-empty; otherwise the request has no tagid
        // key at all.
        if (!TextUtils.isEmpty(tagid))
            map.put("tagid", tagid);
        // The request runs on the io scheduler and its callbacks return on the main thread, where
        // the views and adapter are touched; the subscription is handed to addSubscription.
        final int requestPage = page;
        Subscription subscribe = Api.getInstance()
                .getStudyMore(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyMoreResult>() {
                    @Override
                    public void onCompleted() {
                        // Both loading indicators are cleared, whichever gesture started the
                        // request.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(StudyMoreResult studyMoreResult) {
                        // Any non-zero status shows the failure toast and leaves both the adapter
                        // and page untouched. A response whose page no longer matches is dropped.
                        if (requestPage != page) return;
                        if (studyMoreResult.status == 0) {
                            List<ArtPicRealmObject> artPicRealmObjects = null;
                            // Page 1 replaces the adapter's list and tags; later pages only append
                            // list items, so the tags always come from the first page.
                            if (page == 1) {
                                if (type == 0) {

                                    // Local uploads are merged only when the list belongs to the
                                    // signed-in user.
                                    if (uid.equals(GlobalConstants.userid)) {
                                        ArtUploadPicDB picDB = new ArtUploadPicDB();
                                        if (TextUtils.isEmpty(tagid)) {
                                            artPicRealmObjects = picDB.fetchArtPicByDate(date);
                                        } else {
                                            artPicRealmObjects = picDB.fetchArtPicByDateAndId(date, tagid);
                                        }
                                        if (artPicRealmObjects != null) {
                                            if (studyMoreResult.list == null) {
                                                studyMoreResult.list = new ArrayList<>();
                                            }
                                            // Each local picture becomes a Study marked local,
                                            // with its path, state, progress and id. Inserting at
                                            // index 0 puts these ahead of the server items in
                                            // reverse fetch order: fetched A, B, C over server S1
                                            // gives C, B, A, S1.
                                            for (ArtPicRealmObject picRealmObject : artPicRealmObjects) {
                                                Study study = new Study();
                                                study.local = true;
                                                study.localPath = picRealmObject.realmGet$path();
                                                study.status = picRealmObject.realmGet$state();
                                                study.progress = picRealmObject.realmGet$progress();
                                                study.uuid = picRealmObject.realmGet$_id();
                                                if (!TextUtils.isEmpty(picRealmObject.realmGet$tagid())) {
                                                    // The tag id is parsed only when present; otherwise
                                                    // study.tagid keeps its default.
                                                    study.tagid = Integer.valueOf(picRealmObject.realmGet$tagid());
                                                }
                                                studyMoreResult.list.add(0, study);
                                            }
                                        }
                                    }
                                }
                                studyMoreAdapter.setList(studyMoreResult.list);
                                studyMoreAdapter.setTags(studyMoreResult.tags);
                            } else {
                                studyMoreAdapter.addList(studyMoreResult.list);
                            }
                            page++;
                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * Any StudyRefreshEvent delivered here reloads the list from page 1.
     */
    public void onEventMainThread(StudyRefreshEvent studyRefreshEvent) {
        onRefresh();
    }
}
