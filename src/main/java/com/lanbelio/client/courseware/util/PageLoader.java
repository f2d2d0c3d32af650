/*
 * Generic paged loader for a list inside a swipe-to-load view. Subclasses supply the request for a
 * page and pull the items out of each result. PageLoader handles refresh, load-more, page counting
 * and the loading and no-data views. Call init first, then startLoad. A refresh resets page to 1
 * and replaces the contents of datas; a load-more appends to it. Each response goes through
 * doFinishGetData, which updates datas, notifies the adapter, and uses checkHaveNextPage to either
 * advance the page or turn off load-more.
 */
package com.lanbelio.client.courseware.util;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 列表加载相关
 */

public abstract class PageLoader<T extends Result, K> implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Owner of the subscriptions. Only a BaseActivity or BaseFragment gets them registered.
     */
    private Object host;
    private ArtLiveSwipeToLoadView swipeToLoadView;
    private RecyclerView.Adapter adapter;
    private int count;  //每页加载条数
    /**
     * Next page to request. It starts at 1 and only checkHaveNextPage advances it, after a
     * successful response.
     */
    private int page = 1;
    private String TAG = getClass().getSimpleName();

    private boolean loading;
    /**
     * Set from outside through setLastPage and cleared by onRefresh. It is consulted only when no
     * total count is known.
     */
    private boolean lastPage;
    /**
     * Becomes true at the first request, after which startLoad does nothing.
     */
    private boolean loaded;
    /**
     * Taken from the first page only when the subclass reports a positive total. A later zero
     * report keeps the old value.
     */
    private int totalCount;
    /**
     * If init is given a list, this becomes that same list, so an adapter reading it sees every
     * change.
     */
    private List<K> datas = new ArrayList<>();

    /**
     * LOAD_SORT_NULL is only passed to handleListDatas when a load fails.
     */
    public static final int LOAD_SORT_NULL = 0;
    public static final int LOAD_SORT_REFRESH = 1;
    public static final int LOAD_SORT_MORE = 2;
    protected int loadSort;

    private View loadingDataV;
    private View noDataV;

    /**
     * Must run before startLoad or any refresh, since every load uses these views. A null datas
     * keeps the internal list. Tapping the no-data view refreshes.
     */
    public void init(Object host, ArtLiveSwipeToLoadView swipeToLoadView, View loadingDataV, View nodataV, int count, List<K> datas, RecyclerView.Adapter adapter) {
        this.host = host;
        this.swipeToLoadView = swipeToLoadView;
        this.count = count;
        this.loadingDataV = loadingDataV;
        this.noDataV = nodataV;

        if (datas != null) {
            this.datas = datas;
        }

        this.adapter = adapter;
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        nodataV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Runs only before the first load. An empty list starts a refresh. Load-more stays on unless
     * the list ends with a partial page: with count 20, 45 items gives 45 % 20 = 5, so it is
     * turned off; 40 items leaves it on.
     */
    public void startLoad() {
        if (!loaded) {
            if (datas.size() == 0) {
                onRefresh();
            }
            int length = datas.size();
            if (length > 0 && length % count != 0) {
                swipeToLoadView.setLoadMoreEnabled(false);
            } else {
                swipeToLoadView.setLoadMoreEnabled(true);
            }
        }
    }

    /**
     * Defaults of 0 mean no known total, so the next-page check falls back to page size.
     */
    public int getTotalCountFromResult(T t) {
        return 0;
    }

    public void onLoadedInFirstPage(T result) {

    }

    public void handleListDatas(List<K> datas, int loadSort) {

    }

    public void OnPrepareToGetData() {

    }


    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and turns load-more back on, even after the last page was
        // reached.
        page = 1;
        loadSort = LOAD_SORT_REFRESH;
        lastPage = false;
        swipeToLoadView.setLoadMoreEnabled(true);

        getData();
        Log.v(TAG, "onRefresh");
    }


    @Override
    public void onLoadMore() {
        // Requests whatever page checkHaveNextPage has already advanced to.
        loadSort = LOAD_SORT_MORE;
        getData();
        Log.v(TAG, "onLoadMore");
    }


    public abstract Observable<T> getApi(int page, int count);

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    private void getData() {
        loaded = true;
        loading = true;
        prepareToGetData();
        OnPrepareToGetData();

        Subscription subscription = getApi(page, count)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishGetData(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(T result) {
                        if (result.status == 0) {
                            // Total and first-page handling run only for page 1, meaning a refresh
                            // or the first load.
                            if (page == 1) {
                                if (getTotalCountFromResult(result) > 0) {
                                    totalCount = getTotalCountFromResult(result);
                                }
                                onLoadedInFirstPage(result);
                            }
                            doFinishGetData(getListDataFromResult(result), true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * A failure keeps datas unchanged, stops both swipe indicators, and passes null with
     * LOAD_SORT_NULL to the subclass.
     */
    private void doFinishGetData(List<K> datas, boolean success) {
        loading = false;
        if (loadingDataV.getVisibility() == View.VISIBLE) {
            loadingDataV.setVisibility(View.GONE);
        }
        swipeToLoadView.setLoadingMore(false);
        swipeToLoadView.setRefreshing(false);
        if (!success || datas == null) {
            handleListDatas(null, LOAD_SORT_NULL);
            checkNoData();
        } else {
            // A refresh replaces the contents and a load-more appends. Any other loadSort adds
            // nothing.
            if (loadSort == LOAD_SORT_REFRESH) {
                this.datas.clear();
                this.datas.addAll(datas);
            } else if (loadSort == LOAD_SORT_MORE) {
                this.datas.addAll(datas);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            //检查是否还有下一页
            checkHaveNextPage(datas);

            handleListDatas(datas, loadSort);
            checkNoData();
        }
    }

    public abstract List<K> getListDataFromResult(T result);

    /**
     * The central spinner is shown only when neither pull indicator is already running.
     */
    private void prepareToGetData() {
        noDataV.setVisibility(View.GONE);
        if (!swipeToLoadView.isRefreshing() && !swipeToLoadView.isLoadingMore()) {
            loadingDataV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list hides the swipe view and shows the no-data view, whose tap refreshes.
     */
    private void checkNoData() {
        if (datas.size() == 0) {
            noDataV.setVisibility(View.VISIBLE);
            swipeToLoadView.setVisibility(View.GONE);
        } else {
            noDataV.setVisibility(View.GONE);
            swipeToLoadView.setVisibility(View.VISIBLE);
        }
    }

    private void addSubscription(Subscription subscription) {
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).addSubscription(subscription);
        } else if (host instanceof BaseFragment) {
            ((BaseFragment) host).addSubscription(subscription);
        }
    }

    /**
     * With a known total, say 50, reaching 40 items moves to the next page and reaching 50 turns
     * load-more off. Without one, a full page (20 of count 20) moves on, while a short page of 12
     * or a set lastPage turns load-more off.
     */
    private void checkHaveNextPage(List<K> datas) {
        if (this.totalCount > 0) {
            if (this.datas.size() >= this.totalCount) {
                swipeToLoadView.setLoadMoreEnabled(false);
            } else {
                page++;
            }
        } else {
            if (!lastPage && datas != null && datas.size() >= count) {
                page++;
            } else {
                swipeToLoadView.setLoadMoreEnabled(false);
            }
        }
    }
}
