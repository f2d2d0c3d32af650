/*
 * Shows a two-column grid of home images for a studio, loaded page by page through the same
 * home-school API call and grown as the user loads more from the bottom. onViewCreated reads the
 * studio filter from the fragment arguments and starts the first load; refreshes and type changes
 * reset the string page counter to "1" before fetching again. Each successful response with items
 * replaces the list on page 1 or appends to it, then advances the counter. Reaching the last page
 * or receiving an empty list turns loading more off until a refresh turns it back on.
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
import com.lanbelio.client.home.adapter.TeacherAdapter;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;

    /**
     * Page size sent with every request, as a string like the page counter.
     */
    public static final String PAGESIZE = "15";
    private TeacherAdapter adapter;
    /**
     * Next page to request as a decimal string; "1" means the response replaces the list, and each
     * accepted non-empty page adds one.
     */
    private String page = "1";
    private boolean canMove = true;
    private boolean isFirstTime = true;
    private HomeIndexResult homeIndexResult;
    private View headerView;
    private View footView;
    /**
     * Image category sent to the API; changed by setImagetype or refreshData and read by the next
     * getData.
     */
    private int imagetype;
    /**
     * Studio filter for the request, replaced by the "studioHome" argument in onViewCreated.
     */
    private String studioHome="";

    /**
     * Puts the studio filter in the arguments bundle; onViewCreated reads it back, and Android
     * restores arguments when it recreates the fragment.
     */
    public static TeacherFragment newInstance(String studioHome) {
        TeacherFragment fragment = new TeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studioHome", studioHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only stores the type; the list is unchanged until getData runs again.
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
        // initDisplay dereferences the bound views, so it has to run after the base class has
        // produced the view.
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
        // First load, normally for page "1" with the argument's filter.
        getData();
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_home_school;
    }

    private void initDisplay() {

        // The temporary LinearLayout only supplies layout params for the footer inflation; the
        // footer is not attached here and is just kept in footView.
        LinearLayout lHeadLinearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lHeadLinearLayout.setLayoutParams(lLayoutlayoutParams);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.panel_recyclearview_end, lHeadLinearLayout, false);
        adapter = new TeacherAdapter(getContext(), recyclerView);

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is disabled; loading more from the bottom stays on and calls onLoadMore.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setOnLoadMoreListener(this);
        swipeToLoadView.setLoadMoreEnabled(true);
    }
    /**
     * Starts over from page 1 with a new filter and type and re-enables loading more, which an
     * earlier last or empty page may have turned off.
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
     * Loads page 1 only when the adapter is empty, so repeated calls on a filled list do nothing.
     */
    public void requestData() {
        if (adapter.getDataSize() <= 0) {
            page = "1";
            getData();
        }
    }


    /**
     * The request is built from the current page, PAGESIZE, imagetype and studioHome, with network
     * work on the io scheduler and callbacks on the main thread, where the views may be touched.
     */
    public void getData() {
        Subscription subscription = Api.getInstance().getHomeSchool(page, PAGESIZE, imagetype, studioHome)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeImagesResult>() {
                    @Override
                    public void onCompleted() {
                        // Stops both spinners at the normal end of the stream; onError does the
                        // same for a failed one.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        // Shows a fixed message and leaves the list and page counter as they were.
                        ShowUtils.toast("失败");
                    }

                    @Override
                    public void onNext(HomeImagesResult result) {
                        // Any status other than 0 shows the server's msg and changes nothing else.
                        if (result.status == 0) {
                            // Only a non-empty list is treated as a page and advances the counter.
                            if (result.data != null && result.data.size() > 0) {
                                // On page "1" the data is replaced and the adapter is set again on
                                // the RecyclerView; later pages are appended, so after pages 1 and
                                // 2 of 15 items each the grid holds 30.
                                if (page.equals("1")) {
                                    adapter.setDatas(result.data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.addDatas(result.data);
                                }
                                // At the last page, for example pageno 4 of totalpage 4, the
                                // spinner stops and loading more is disabled until refreshData or
                                // onRefresh enables it again.
                                if (result.pageno == result.totalpage) {
                                    swipeToLoadView.setLoadingMore(false);
                                    swipeToLoadView.setLoadMoreEnabled(false);
                                }
                                // Parses, adds one and reformats, so "4" becomes "5".
                                page = (Integer.valueOf(page) + 1) + "";
                            } else {
                                // A null or empty list disables loading more and leaves the
                                // counter alone; only a non-null list on page 1 also clears the
                                // grid.
                                if (result.data != null && result.pageno == 1) {
                                    adapter.setDatas(new ArrayList<>());
                                    recyclerView.setAdapter(adapter);
                                }
                                swipeToLoadView.setLoadMoreEnabled(false);
                            }
                        } else {
                            ShowUtils.toast(result.msg);
                        }

                    }
                });
        // Handed to the base class through addSubscription; this method keeps no reference of its
        // own.
        addSubscription(subscription);
    }


    @Override
    public void onRefresh() {
        // Re-enables loading more and resets to page 1, so the response replaces the grid.
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
            page = "1";
            getData();
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches the page already stored in page, which the previous accepted response advanced.
        if (swipeToLoadView != null) {
            getData();
        }
    }

}
