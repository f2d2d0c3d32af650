/*
 * Pages through the courseware resources of one class in a RecyclerView and opens a tapped item.
 * Unless setRes_type or setSearchKeyWord replaces it, the list query sends a comma-separated
 * default as the type filter. onCreate chooses the loader from isSearch, so setSearchKeyWord must
 * come before the fragment is created. classID and title must be set before loading or opening.
 * onViewCreated wires the adapter to datas, passes the same list and the status views to the
 * PageLoader, and starts loading. Tapped files go to CoursewareOpenUtil.openFile, and other items
 * go to goToSourceDetail.
 */
package com.lanbelio.client.courseware.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareResourceResult;
import com.lanbelio.client.api.result.CoursewareSearchResult;
import com.lanbelio.client.courseware.adapter.CoursewareResourceAdapter;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.util.PageLoader;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CoursewareResourceListFragment extends BaseFragment {
    private String classID;
    private String title;
    /**
     * Comma-separated default sent as the type filter to getCoursewareResourceAll; setRes_type or
     * setSearchKeyWord replaces it.
     */
    private String res_type="1,2,3,4,5,6";
    private RecyclerView recyclerView;
    private CoursewareResourceAdapter adapter;
    private View noDataV;

    private ArtLiveSwipeToLoadView swipeToLoadView;
    private View loadingDataV;
    private PageLoader pageLoader;
    /**
     * The list reference shared by the adapter and the page loader; the getAssemble helpers build
     * the viewer lists from it.
     */
    private List<CoursewareResource> datas = new ArrayList<>();
    /**
     * Default page size; onCreate swaps it for the value getPageItemCount returns for it.
     */
    private int count = 20;
    /**
     * Flipped only by setSearchKeyWord and read once in onCreate, so it must be set before the
     * fragment is created to change the loader.
     */
    private boolean isSearch;
    private String keyWord;

    public CoursewareResourceListFragment() {
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adjusted value is what pageLoader.init receives as the page size.
        count = CoursewareResourceAdapter.getPageItemCount(count);
        if(isSearch) {
            pageLoader = new SearchPageLoader();
        }else{
            pageLoader = new ListPageLoader();
        }
    }

    /**
     * The res_type argument is stored and used by the search.
     */
    public void setSearchKeyWord(String keyword, String res_type){
        this.isSearch = true;
        this.keyWord = keyword;
        this.res_type = res_type;

    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_resource_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new CoursewareResourceAdapter(getContext(), recyclerView);
        // The adapter gets datas before init hands the same reference to the loader.
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoursewareResourceAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CoursewareResource coursewareResource) {
                // Files take priority; everything else goes on to the picture or video handling.
                if (coursewareResource.isFile()) {
                    openFile(coursewareResource);
                } else {
                    goToSourceDetail(coursewareResource);
                }
            }
        });

        swipeToLoadView = (ArtLiveSwipeToLoadView) view.findViewById(R.id.swipeToLoadView);
        loadingDataV = view.findViewById(R.id.loadingData);
        noDataV = view.findViewById(R.id.nodata);

        // startLoad follows init, which is where the loader receives the fragment, the views, the
        // page size, datas and the adapter.
        pageLoader.init(this, swipeToLoadView, loadingDataV, noDataV, this.count, datas, adapter);
        pageLoader.startLoad();

    }

    /**
     * For a picture, total 1 opens it among all non-file single-item entries, total above 1 opens
     * it alone, and total 0 or below does nothing. A video opens with the same assembled list.
     */
    private void goToSourceDetail(CoursewareResource coursewareResource) {
        if (coursewareResource.isPic()) {
            if (coursewareResource.total == 1) {
                ArrayList<CoursewareResource> assembleResources = getAssemblePicResource(coursewareResource);
                CoursewareOpenUtil.openPic(getContext(), assembleResources, classID, title);
            } else if (coursewareResource.total > 1) {
                CoursewareOpenUtil.openPic(getContext(), coursewareResource, classID, title);
            }
        } else if (coursewareResource.isVedio()) {
            ArrayList<CoursewareResource> assembleResources = getAssemblePicResource(coursewareResource);
            CoursewareOpenUtil.openVideo(getContext(), assembleResources, classID, title);
        }
    }

    private void openFile(CoursewareResource coursewareResource) {
        CoursewareOpenUtil.openFile(getContext(), coursewareResource);
    }

    /**
     * Example: datas [A picture total 1, B file, C picture total 2], tap A, gives only a clone of
     * A with isDefaultChoosed set; B and C are skipped.
     */
    private ArrayList<CoursewareResource> getAssemblePicResource(CoursewareResource tCoursewareResource) {
        ArrayList<CoursewareResource> resources = new ArrayList<>();
        for (CoursewareResource resource : datas) {
            if (resource.isFile() || resource.total > 1) {
                continue;
            }
            CoursewareResource newResource = resource.clone();
            // The reference check is against the entry from datas, not its clone, so exactly the
            // tapped entry is flagged.
            if (resource == tCoursewareResource) {
                newResource.isDefaultChoosed = true;
            }
            resources.add(newResource);
        }
        return resources;
    }

    /**
     * Clones every entry in datas, with no skipping, and flags the tapped one.
     */
    private ArrayList<CoursewareResource> getAssembleVedioResource(CoursewareResource tCoursewareResource) {
        ArrayList<CoursewareResource> resources = new ArrayList<>();
        for (CoursewareResource resource : datas) {
            CoursewareResource newResource = resource.clone();
            if (resource == tCoursewareResource) {
                newResource.isDefaultChoosed = true;
            }
            resources.add(newResource);
        }
        return resources;
    }

    /**
     * List mode: each page is requested by res_type and classID, so setClassID has to run before
     * loading starts.
     */
    class ListPageLoader extends PageLoader<CoursewareResourceResult, CoursewareResource> {

        @Override
        public Observable<CoursewareResourceResult> getApi(int pageIndex, int pageSize) {
            return Api.getInstance().getCoursewareResourceAll(res_type, classID, pageIndex, pageSize);
        }

        @Override
        public List<CoursewareResource> getListDataFromResult(CoursewareResourceResult coursewareResourceResult) {
            // The page's items are the result's list field.
            return coursewareResourceResult.list;
        }

        @Override
        public void onLoadedInFirstPage(CoursewareResourceResult result) {

        }
    }

    class SearchPageLoader extends PageLoader<CoursewareSearchResult, CoursewareResource>{

        @Override
        public Observable<CoursewareSearchResult> getApi(int pageIndex, int pageSize) {
            // Uses the keyword and the res_type that setSearchKeyWord stored.
            return Api.getInstance().getCoursewareSearch(keyWord,res_type,pageIndex,pageSize);
        }

        @Override
        public List<CoursewareResource> getListDataFromResult(CoursewareSearchResult coursewareSearchResult) {
            return null ;
        }

        @Override
        public void onLoadedInFirstPage(CoursewareSearchResult result) {

        }
    }
}
