/*
 * Lists home addresses for one studioHome value in a RecyclerView wrapped by a swipe-to-load
 * layout. The views are set up in onCreateView, and the studioHome argument is read in
 * onViewCreated. Every fetch goes through getData, which calls Api.getHomeAddress on an IO thread
 * and hands the result to AddressAdapter on the main thread. refreshData, requestData, onRefresh
 * and onLoadMore all end in getData, and a successful response replaces the adapter contents.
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
import com.lanbelio.client.api.result.HomeAddressResult;
import com.lanbelio.client.api.result.HomeIndexResult;
import com.lanbelio.client.home.adapter.AddressAdapter;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public static final String PAGESIZE = "15";

    private String page = "1";
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    private boolean canMove = true;
    private View footView, headerView;
    private AddressAdapter adapter;

    private boolean isFirstTime = true;
    private int articletype;

    public void setArticletype(int articletype) {
        this.articletype = articletype;
    }

    private HomeIndexResult homeIndexResult;
    private String studioHome = "";

    /**
     * The value travels in the fragment arguments under "studioHome", which Android keeps across
     * fragment re-creation, and is read back in onViewCreated.
     */
    public static AddressFragment newInstance(String studioHome) {
        AddressFragment fragment = new AddressFragment();
        Bundle args = new Bundle();
        args.putString("studioHome", studioHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_home_news;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDisplay uses recyclerView and swipeToLoadView, so it must run after the superclass
        // call has produced the root view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initDisplay();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments studioHome keeps its initial empty string, and that is what
            // getData sends.
            studioHome = bundle.getString("studioHome");
        }
        getData();
    }


    private void initDisplay() {


        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lLayoutlayoutParams);
        // The temporary LinearLayout is passed only so the layout's root params are resolved;
        // attachToRoot is false, so footView is not added to it.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.panel_recyclearview_end, linearLayout, false);
        adapter = new AddressAdapter(getContext());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is turned off here, and load-more ends up enabled because the later
        // setLoadMoreEnabled(true) overrides the false set just before.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        swipeToLoadView.setLoadMoreEnabled(false);

        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }


    }

    /**
     * Switches to another studioHome and fetches again, re-enabling load-more first.
     */
    public void refreshData(String studioHome) {
        page = "1";
        this.studioHome = studioHome;
        if (swipeToLoadView != null) {
            swipeToLoadView.setLoadMoreEnabled(true);
        }
        getData();
    }


    public void requestData() {
        // Fetches only while the adapter holds no items, so repeated calls on a filled list do
        // nothing.
        if (adapter.getDataSize() <= 0) {
            page = "1";
            getData();
        }
    }

    public void getData() {

        // The request runs on an IO thread and its callbacks run on the main thread, where they
        // may touch views; the Subscription is handed to addSubscription.
        Subscription subscription = Api.getInstance()
                .getHomeAddress(studioHome)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeAddressResult>() {
                    @Override
                    public void onCompleted() {
                        // Both onCompleted and onError clear the loading and refreshing states, so
                        // the indicator stops whatever the outcome.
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
                    public void onNext(HomeAddressResult homeAddressResult) {
                        // Status 0 is treated as success; any other status is dropped without a
                        // message.
                        if (homeAddressResult.status == 0) {
                            // Any non-null list, empty included, replaces the adapter contents;
                            // only a null list shows the server's msg.
                            if (homeAddressResult.data != null && homeAddressResult.data.size() >= 0) {


                                adapter.setDatas(homeAddressResult.data);
                                recyclerView.setAdapter(adapter);


                            } else {
                                ShowUtils.toast(homeAddressResult.msg);
                            }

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
