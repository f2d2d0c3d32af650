/*
 * Shows the gallery categories under one parent id in a RecyclerView and opens
 * GalleryResourceActivity for a tapped category. getData shows the full-screen spinner when no
 * pull gesture is active, then requests the categories on the io scheduler. The result arrives on
 * the main thread in doFinishGetData, which replaces or appends to datas according to isLoadMore
 * and switches between the list and the empty view. Load-more is switched off when the view is
 * created.
 */
package com.lanbelio.client.gallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GallerySortResult;
import com.lanbelio.client.gallery.activity.GalleryResourceActivity;
import com.lanbelio.client.gallery.adapter.GalleryFolderAdapter;
import com.lanbelio.client.gallery.bean.GallerySort;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryFolderListFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener{

    /**
     * Parent id sent when setCid is never called.
     */
    private String cid="0";
    private String title;
    private RecyclerView recyclerView;
    private View noDataV;
    private View loadingDataV;
    private ArtLiveSwipeToLoadView swipeToLoadView;
    private GalleryFolderAdapter adapter;
    /**
     * A field, so it survives view recreation; onViewCreated fetches only while it is empty.
     */
    private List<GallerySort> datas = new ArrayList<GallerySort>();
    private boolean isLoadMore;

    public GalleryFolderListFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_folder_list;
    }
    
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        adapter = new GalleryFolderAdapter(getContext(),recyclerView);
        // The adapter works on this same list, so later changes to datas show after
        // notifyDataSetChanged.
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GalleryFolderAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(GallerySort gallerySort) {
                gotoGalleryResource(gallerySort);
            }
        });
        swipeToLoadView = (ArtLiveSwipeToLoadView)view.findViewById(R.id.swipeToLoadView);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        swipeToLoadView.setLoadMoreEnabled(false);
        noDataV = view.findViewById(R.id.nodata);
        // The empty view doubles as a retry button.
        noDataV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        loadingDataV = view.findViewById(R.id.loadingData);
        if (datas.size()==0){
        	getData();
        }
    }
    
    private void gotoGalleryResource(GallerySort gallerySort){
        // Passes the tapped category's id and title plus this fragment's title, which stays null
        // if setTitle was never called.
        GalleryResourceActivity.start(getContext(), gallerySort.id,gallerySort.title,title);
    }

    /**
     * Both pull indicators stop whether the request succeeded or not; on failure the old data
     * stays, so the empty view appears only when nothing was loaded before.
     */
    private void doFinishGetData(List<GallerySort> list, boolean success) {
        if (loadingDataV.getVisibility() == View.VISIBLE) {
            loadingDataV.setVisibility(View.GONE);
        }
        swipeToLoadView.setLoadingMore(false);
        swipeToLoadView.setRefreshing(false);
        // A success with a null list is handled like a failure.
        if (success && list!=null) {
            if (isLoadMore) {
                datas.addAll(list);
            } else {
                datas.clear();
                datas.addAll(list);
            }
            adapter.notifyDataSetChanged();
            checkNoData();
        }else{
            checkNoData();
        }
    }

    private void checkNoData() {
        if (datas.size() == 0) {
            noDataV.setVisibility(View.VISIBLE);
            swipeToLoadView.setVisibility(View.GONE);
        } else {
            noDataV.setVisibility(View.GONE);
            swipeToLoadView.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
    	prepareToGetData();
        getListData();
    }

    private void prepareToGetData(){
    	noDataV.setVisibility(View.GONE);
        // During a pull gesture the swipe layout already shows progress, so the full-screen
        // spinner appears only for a first load or a retry.
        if (!swipeToLoadView.isRefreshing() && !swipeToLoadView.isLoadingMore()) {
            loadingDataV.setVisibility(View.VISIBLE);
        }
    }
    
    private void getListData(){
    	Subscription subscription = Api.getInstance().getGallerySort(cid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GallerySortResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null,false);
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(GallerySortResult result) {
                    	// Status 0 counts as success; any other status is handled as a failure
                    	// with no data.
                    	if (result.status==0){
                            doFinishGetData(result.list, true);
                        }
                        else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        // Hands the subscription to BaseFragment, which keeps it with its other subscriptions.
        super.addSubscription(subscription);
    }


    @Override
    public void onRefresh() {
        getData();
        // Setting the flag after the request starts still works, because the response is posted to
        // the main thread and cannot run before this method returns.
        this.isLoadMore = false;
    }

    @Override
    public void onLoadMore() {
        getData();
        this.isLoadMore = true;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }
    
}
