/*
 * Shows a paged news list for a studioHome and articletype, fetching PAGESIZE items at a time
 * through Api.getHomeIndex. page holds the next page to request: page "1" replaces the adapter
 * contents, later pages are appended, and each non-empty response advances it by one. Load-more is
 * switched off on the last page or on an empty one. requestSeq discards responses from superseded
 * requests. resultBuffer, filled by setData, lets a first-page fetch show cached items before the
 * network answers.
 */
package com.lanbelio.client.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.home.adapter.NewsAdapter;
import com.lanbelio.client.home.bean.HomeIndexData;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public static final String PAGESIZE = "20";

    /**
     * Kept as a string because it is sent that way; it is read when the response arrives, not when
     * the request starts.
     */
    private String page = "1";
    /**
     * Incremented by each getData call; only the response whose captured number still equals it is
     * applied.
     */
    private int requestSeq;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    private boolean canMove = true;
    private View footView, headerView;
    private NewsAdapter adapter;

    private boolean isFirstTime = true;
    private int articletype;

    public void setArticletype(int articletype) {
        this.articletype = articletype;
    }

    private HomeIndexResult homeIndexResult;
    private String studioHome;

    public static NewsFragment newInstance(String studioHome) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("studioHome", studioHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initDisplay();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            studioHome = bundle.getString("studioHome");
        }
        getData();
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_home_news;
    }

    private void initDisplay() {


        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lLayoutlayoutParams);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.panel_recyclearview_end, linearLayout, false);
        adapter = new NewsAdapter(getContext());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh starts disabled while load-more is enabled, so paging is driven by
        // reaching the end of the list.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }


    }

    /**
     * Last non-empty result given to setData; it stays set and is shown again on every page-1
     * fetch.
     */
    HomeIndexResult resultBuffer;

    public void setData(HomeIndexResult homeIndexResult) {
        // Null or empty lists are ignored, so an earlier buffer survives; homeIndexResult itself
        // must not be null.
        if (homeIndexResult.data != null && homeIndexResult.data.size() > 0) {
            this.resultBuffer = homeIndexResult;
        }
    }

    /**
     * Changes both query values and starts over from page 1.
     */
    public void refreshData(String studioHome, int articletype) {
        this.studioHome = studioHome;
        this.articletype = articletype;
        page = "1";
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }
        getData();
    }


    public void requestData() {
        // Loads page 1 only while the list is empty, so calls on a filled list do nothing.
        if (adapter.getDataSize() <= 0) {
            page = "1";
            getData();
        }
    }

    public void getData() {
        // Shows the buffered items immediately; the page-1 response then replaces them through
        // setDatas.
        if (page.equals("1") && resultBuffer != null && resultBuffer.data != null && resultBuffer.data.size() > 0) {
            adapter.setDatas(resultBuffer.data);
            page = "1";
        }
        // Example: a page-3 load-more takes seq 4. If refreshData runs before it returns, the new
        // request takes 5, and the page-3 response is dropped at the check in onNext.
        final int seq = ++requestSeq;
        Subscription subscription = Api.getInstance()
                .getHomeIndex(page, PAGESIZE, articletype, studioHome)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeIndexResult>() {
                    @Override
                    public void onCompleted() {
                        // These run for stale requests too, since the sequence check is only in
                        // onNext, so a superseded request can stop the indicator while the newer
                        // one is still loading.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("失败");
                    }

                    @Override
                    public void onNext(HomeIndexResult homeIndexResult) {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (homeIndexResult.status == 0) {
                            if (homeIndexResult.data != null && homeIndexResult.data.size() > 0) {


                                // page still equals the value that was requested, because only the
                                // latest request's onNext changes it and every reset to "1" starts
                                // a new request.
                                if (page.equals("1")) {
                                    adapter.setDatas(homeIndexResult.data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.addDatas(homeIndexResult.data);
                                }

                                // Reaching totalpage turns load-more off, and page is still
                                // advanced below: after page "5" of 5 it becomes "6", but no
                                // further load is offered.
                                if (homeIndexResult.pageno == homeIndexResult.totalpage) {
                                    swipeToLoadView.setLoadingMore(false);
                                    swipeToLoadView.setLoadMoreEnabled(false);

                                }
                                // Example: page "2" parses to 2, becomes 3 and is stored as "3".
                                page = "" + (Integer.valueOf(page) + 1);
                            } else {

                                // An empty or missing list ends paging; an empty first page also
                                // clears the list.
                                if (homeIndexResult.data != null && homeIndexResult.pageno == 1) {
                                    adapter.setDatas(new ArrayList<HomeIndexData>());
                                    recyclerView.setAdapter(adapter);
                                }
                                swipeToLoadView.setLoadMoreEnabled(false);
                            }
                        } else {
                            // A failed status leaves page unchanged, so the next load-more asks
                            // for the same page again.
                            ShowUtils.toast(homeIndexResult.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onRefresh() {
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
            page = "1";
            getData();
        }

    }

    @Override
    public void onLoadMore() {
        if (swipeToLoadView != null) {
            getData();
        }
    }
}
