/*
 * Lists the images of one folder, or of a keyword search, through a GalleryResourceLoader that
 * pages the data and reports back via OnResourceLoadListener. Success callbacks replace or append
 * to datas, which the adapter shares, and finishLoadData resets the pull indicators and sets
 * load-more from the loader's state. A tap clones the loaded list and opens
 * GalleryImageDetailActivity with the loader's paging state and this fragment's hashCode.
 * GalleryImageSendLoadDataEvent pages carrying that hashCode are fed back to the loader; EventBus
 * registration happens when the view is created and ends in onDestroy.
 */
package com.lanbelio.client.gallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.activity.GalleryImageDetailActivity;
import com.lanbelio.client.gallery.adapter.GalleryResourceAdapter;
import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.gallery.eventbus.GalleryImageDetailPositionEvent;
import com.lanbelio.client.gallery.eventbus.GalleryImageSendLoadDataEvent;
import com.lanbelio.client.gallery.util.GalleryResourceLoader;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GalleryResourceFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener,GalleryResourceLoader.OnResourceLoadListener{
	
	private View loadingDataV;
    private View noDataV;
    private ArtLiveSwipeToLoadView swipeToLoadView;
    private String folderid;
    private RecyclerView recyclerView;
    private GalleryResourceAdapter adapter;
    private List<GalleryResource> datas = new ArrayList<GalleryResource>();
    private GalleryResourceLoader loader;
    private String keyWord;
    private String title;

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSearchKeyWord(String key){
        this.keyWord = key;
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_resource_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is built once per fragment and kept across view recreation, so setFolderid
        // and setSearchKeyWord must be called before the view is first created.
        if (loader==null) {
            loader = new GalleryResourceLoader(folderid);
            loader.setOnResourceLoadListener(this);
            if (!TextUtils.isEmpty(keyWord)){
                loader.setKeyWord(keyWord);
            }
        }

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        adapter = new GalleryResourceAdapter(getContext(),recyclerView);
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GalleryResourceAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(GalleryResource galleryResource) {
                // Taps are ignored only while the loader is both loading and refreshing.
                if (!loader.isLoading()||!loader.isRefresh()) {
                    goToSourceDetail(galleryResource);
                }
            }
        });
        swipeToLoadView = (ArtLiveSwipeToLoadView)view.findViewById(R.id.swipeToLoadView);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        loadingDataV = view.findViewById(R.id.loadingData);
        noDataV = view.findViewById(R.id.nodata);
        noDataV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Retrying from the empty view goes through refreshData rather than loadData.
               refreshData();
            }
        });
        if (datas.size() == 0) {
            getData();
        }
        // Load-more follows the loader's state, so a restored view keeps the paging state it had.
        if (loader.canLoadMore()){
            swipeToLoadView.setLoadMoreEnabled(true);
        }else {
            swipeToLoadView.setLoadMoreEnabled(false);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        loader.loadData();
    }

    private void refreshData(){
        prepareToGetData();
        loader.refreshData();
    }

    private void prepareToGetData(){
        noDataV.setVisibility(View.GONE);
        if (!swipeToLoadView.isRefreshing() && !swipeToLoadView.isLoadingMore()) {
            loadingDataV.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onRefresh() {
        // Skips prepareToGetData, because the swipe layout already shows its own refresh
        // indicator.
        loader.refreshData();
    }
    
    @Override
    public void onLoadMore() {
        getData();
    }

    private void goToSourceDetail(GalleryResource galleryResource){
        // Nothing opens while the loader reports no total count.
        if (loader.getTotalcount()>0){
            ArrayList<GalleryResource> assembleResources = getAssemblePicResource(galleryResource);
            GalleryResourceLoader.BundleData data = loader.getBundleData();
            // A page counter of 0 is passed on as page 1 loaded, next page 2 and more available,
            // so the detail screen can continue paging from page 2.
            if (data.currentPage==0){
                data.currentPage = 1;
                data.nextPage =2;
                data.canLoadMore = true;
            }
            GalleryImageDetailActivity.start(getContext(), assembleResources,hashCode(),loader.getTotalcount(),data,title);
        }
    }

    /**
     * Each item is cloned so flags set for the detail screen do not touch this list; the tapped
     * item is found by reference identity and marked isDefaultChoosed.
     */
    private ArrayList<GalleryResource> getAssemblePicResource(GalleryResource tGalleryResource) {
        ArrayList<GalleryResource> resources = new ArrayList<>();
        for (GalleryResource resource : datas) {
            GalleryResource newResource = resource.clone();
            if (resource == tGalleryResource) {
                newResource.isDefaultChoosed=true;
            }
            resources.add(newResource);
        }
        return resources;
    }

    public void onEventMainThread(GalleryImageDetailPositionEvent event) {
        if (event.relativeHashCode==hashCode()){
        }
    }
    
    public void onEventMainThread(GalleryImageSendLoadDataEvent event) {
        if (event.relativeHashCode==hashCode()){
            // A page is taken only when the loader is idle, can load more and expects exactly that
            // page number; e.g. with next page 3, an event for page 3 is passed to the loader as a
            // successful result, and one for page 2 or 4 is dropped.
            if (!loader.isLoading()&&loader.canLoadMore()&&loader.getNextPage()==event.currentPage){
                loader.doFinishGetData(event.list,true,false);
            }
        }
    }

    @Override
    public void OnResourceLoadFailed(int what) {
        finishLoadData();
        checkNoData();
    }

    @Override
    public void OnResourceLoadSuccess(List<GalleryResource> list, boolean isRefresh) {
        finishLoadData();
        // A refresh replaces the whole list, while a later page is appended to it.
        if (isRefresh) {
            datas.clear();
            datas.addAll(list);
        } else {
            datas.addAll(list);
        }
        adapter.notifyDataSetChanged();
        checkNoData();
    }
    
    private void finishLoadData(){
        if (loadingDataV.getVisibility() == View.VISIBLE) {
            loadingDataV.setVisibility(View.GONE);
        }
        swipeToLoadView.setLoadingMore(false);
        swipeToLoadView.setRefreshing(false);
        // Recomputed after every load, so load-more turns off once the loader reports no more
        // pages.
        if (loader.canLoadMore()){
            swipeToLoadView.setLoadMoreEnabled(true);
        }else {
            swipeToLoadView.setLoadMoreEnabled(false);
        }
    }

}
