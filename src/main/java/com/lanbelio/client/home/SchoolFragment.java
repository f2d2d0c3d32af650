/*
 * Shows a two-column grid of home images for a studio, loaded page by page from the API and
 * appended as the user loads more from the bottom. The view is set up in onCreateView, and
 * onViewCreated reads the studio filter from the arguments and starts the first load. All loading
 * goes through getData, which shares the string page counter with the refresh and load-more entry
 * points: these reset it to "1" for a fresh list, and each successful response with a list
 * replaces or appends adapter data and advances it. getData cancels the request it started before,
 * so only the latest request delivers results.
 */
package com.lanbelio.client.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.lanbelio.client.api.result.HomeImagesResult;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.home.adapter.SchoolAdapter;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;

    /**
     * Page size sent with every request, as a string like the page counter.
     */
    public static final String PAGESIZE = "15";
    private SchoolAdapter adapter;
    /**
     * Next page to request, kept as a decimal string; reset to "1" to start over and advanced by
     * one after each accepted response.
     */
    private String page = "1";
    private boolean canMove = true;
    private boolean isFirstTime = true;
    private HomeIndexResult homeIndexResult;
    private View headerView;
    private View footView;
    /**
     * Image category sent to the API; set through setImagetype or refreshData and read by the next
     * getData.
     */
    private int imagetype;
    /**
     * Studio filter for the request, replaced by the "studioHome" argument when the view is
     * created.
     */
    private String studioHome = "";
    /**
     * The request started by the latest getData, kept so the next call can cancel it.
     */
    private Subscription dataSubscription;

    /**
     * Stores the studio filter in the arguments bundle, where onViewCreated reads it back;
     * arguments are restored when Android recreates the fragment.
     */
    public static SchoolFragment newInstance(String studioHome) {
        SchoolFragment fragment = new SchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studioHome", studioHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only stores the type; nothing is fetched until getData runs again.
     */
    public void setImagetype(int imagetype) {
        this.imagetype = imagetype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDisplay dereferences recyclerView and swipeToLoadView, so it can only run after the
        // base class has produced the view and the fields are bound.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initDisplay();
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            studioHome = bundle.getString("studioHome");
        }
        // First load, using whatever page, type and filter are current, normally page "1".
        getData();
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_home_school;
    }

    private void initDisplay() {

        // The temporary LinearLayout only supplies layout params for inflating the footer; with
        // attachToRoot false the footer is kept in footView and not added to anything here.
        LinearLayout lHeadLinearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lHeadLinearLayout.setLayoutParams(lLayoutlayoutParams);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.panel_recyclearview_end, lHeadLinearLayout, false);
        adapter = new SchoolAdapter(getContext(), recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is off; only loading more from the bottom is active, and it calls
        // onLoadMore.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setOnLoadMoreListener(this);
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }
    }
    /**
     * Restarts from page 1 with a new studio filter and image type, so the first response replaces
     * the adapter data instead of appending.
     */
    public void refreshData(String studioHome, int imageType) {
        page = "1";
        this.studioHome = studioHome;
        this.imagetype = imageType;
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }
        getData();
    }

    /**
     * Fetches page 1 only when the adapter holds no items; on a filled list it does nothing.
     */
    public void requestData() {
        if (adapter.getDataSize() <= 0) {
            page = "1";
            getData();
        }
    }


    public void getData() {
        // Cancelling the previous request stops a late response for an old page or filter from
        // being applied after a newer request has started.
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        // The network call runs on the io scheduler and the callbacks on the main thread, because
        // they touch the swipe view, adapter and RecyclerView.
        Subscription subscription = Api.getInstance().getHomeSchool(page, PAGESIZE, imagetype, studioHome)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeImagesResult>() {
                    // Both spinners are stopped whether the stream ends normally or, below, with
                    // an error.
                    @Override
                    public void onCompleted() {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        // Shows a fixed message; the list and page counter stay as they were.
                        ShowUtils.toast("失败");
                    }

                    @Override
                    public void onNext(HomeImagesResult result) {
                        // Status 0 marks success; any other status shows the server's msg and
                        // leaves the list and page unchanged.
                        if (result.status == 0) {
                            if (result.data != null && result.data.size() >= 0) {
                                // Page "1" replaces the data and sets the adapter on the
                                // RecyclerView again; later pages are appended. Example: after
                                // pages 1 and 2 of 15 items each, the adapter holds 30 items and
                                // page is "3".
                                if (page.equals("1")) {
                                    adapter.setDatas(result.data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.addDatas(result.data);
                                }
                                // Once pageno reaches totalpage, for example page 3 of 3, the
                                // load-more spinner is stopped.
                                if (result.pageno == result.totalpage) {
                                    swipeToLoadView.setLoadingMore(false);
                                }
                                // Advances the counter by parsing and reformatting, so "2" becomes
                                // "3".
                                page = (Integer.valueOf(page) + 1) + "";
                            } else {
                                if (result.data != null && result.pageno == 1) {
                                    adapter.setDatas(new ArrayList<>());
                                }
                            }
                        } else {
                            ShowUtils.toast(result.msg);
                        }

                    }
                });
        // Handed to the base class through addSubscription and also remembered for the next cancel
        // in getData.
        addSubscription(subscription);
        dataSubscription = subscription;
    }


    @Override
    public void onRefresh() {
        // Re-enables loading more and restarts from page 1, so the response replaces the list.
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
            page = "1";
            getData();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in page, which the last accepted response has already advanced.
        if (swipeToLoadView != null) {
            getData();
        }
    }

}
