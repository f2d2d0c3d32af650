/*
 * Pages through courseware resources in a RecyclerView, either the contents of one folder or the
 * results of a keyword search, and opens a tapped item. onCreate picks the loader from isSearch,
 * so setSearchKeyWord has to be called before the fragment is created. setFolderid, setClassID and
 * setTitle must likewise be set before loading or opening. onViewCreated builds the adapter over
 * datas, hands the same list, the status views and the page size to the PageLoader, and starts the
 * first load. Tapped files go to CoursewareOpenUtil.openFile, and other items go to
 * goToSourceDetail, which builds the list the viewer opens with.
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

public class CoursewareResourceFragment extends BaseFragment {
    /**
     * res_type values that SearchPageLoader.getListDataFromResult maps to one of the search
     * result's three lists.
     */
    public static final String SEARCH_TYPE_PIC = "2";
    public static final String SEARCH_TYPE_VEDIO = "3";
    public static final String SEARCH_TYPE_FILE = "4";

    private String classID;
    private String folderid;
    private String title;
    private String res_type;
    private RecyclerView recyclerView;
    private CoursewareResourceAdapter adapter;
    private View noDataV;

    private ArtLiveSwipeToLoadView swipeToLoadView;
    private View loadingDataV;
    private PageLoader pageLoader;
    /**
     * The same reference is given to the adapter and to the page loader, and the getAssemble
     * helpers read from it when an item is tapped.
     */
    private List<CoursewareResource> datas = new ArrayList<>();
    /**
     * Default page size; onCreate replaces it with whatever getPageItemCount returns for it.
     */
    private int count = 20;
    /**
     * Set only by setSearchKeyWord and read once in onCreate to choose the loader, so setting it
     * afterwards does not switch modes.
     */
    private boolean isSearch;
    private String keyWord;

    public CoursewareResourceFragment() {
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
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
        // The result becomes the pageSize handed to pageLoader.init.
        count = CoursewareResourceAdapter.getPageItemCount(count);
        if(isSearch) {
            pageLoader = new SearchPageLoader();
        }else{
            pageLoader = new ListPageLoader();
        }
    }

    /**
     * Switches the fragment into search mode, which only affects the loader choice if called
     * before onCreate. Here res_type picks which result list is shown; for example, "3" shows
     * videolist.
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
        // datas is attached to the adapter before the loader receives the same reference in init.
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoursewareResourceAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CoursewareResource coursewareResource) {
                // Files are checked first; any item that is not a file goes to goToSourceDetail,
                // which then splits on picture or video.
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

        // init receives the host fragment, the swipe and status views, the page size, datas and
        // the adapter; startLoad runs only after that hand-over.
        pageLoader.init(this, swipeToLoadView, loadingDataV, noDataV, this.count, datas, adapter);
        pageLoader.startLoad();

    }

    /**
     * A picture with total 1 opens in a list of every non-file single-item entry, with the tapped
     * one marked. A picture with total above 1 opens on its own. A picture with total 0 or below
     * opens nothing. A video opens with the same assembled list that single pictures use.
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
     * Example: datas holds A (picture, total 1), B (file), C (picture, total 3) and D (video,
     * total 1), and D is tapped. The result is clones of A and D, and only D's clone has
     * isDefaultChoosed set.
     */
    private ArrayList<CoursewareResource> getAssemblePicResource(CoursewareResource tCoursewareResource) {
        ArrayList<CoursewareResource> resources = new ArrayList<>();
        for (CoursewareResource resource : datas) {
            // Files and entries whose total is above 1 are left out of the list.
            if (resource.isFile() || resource.total > 1) {
                continue;
            }
            CoursewareResource newResource = resource.clone();
            // Compares the original from datas by reference, not the clone, so only the tapped
            // entry is marked.
            if (resource == tCoursewareResource) {
                newResource.isDefaultChoosed = true;
            }
            resources.add(newResource);
        }
        return resources;
    }

    /**
     * Unlike getAssemblePicResource, this clones every entry in datas, files and multi-item ones
     * included, and marks the tapped one.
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
     * Folder mode: each page is requested by folderid, and its items are the result's list field.
     */
    class ListPageLoader extends PageLoader<CoursewareResourceResult, CoursewareResource> {

        @Override
        public Observable<CoursewareResourceResult> getApi(int pageIndex, int pageSize) {
            return Api.getInstance().getCoursewareResource_v2(folderid, pageIndex, pageSize);
        }

        @Override
        public List<CoursewareResource> getListDataFromResult(CoursewareResourceResult coursewareResourceResult) {
            return coursewareResourceResult.list;
        }

        @Override
        public void onLoadedInFirstPage(CoursewareResourceResult result) {

        }
    }

    /**
     * Search mode: the query uses keyWord and res_type, and res_type also picks which list of the
     * result supplies the items.
     */
    class SearchPageLoader extends PageLoader<CoursewareSearchResult, CoursewareResource>{

        @Override
        public Observable<CoursewareSearchResult> getApi(int pageIndex, int pageSize) {
            return Api.getInstance().getCoursewareSearch(keyWord,res_type,pageIndex,pageSize);
        }

        @Override
        public List<CoursewareResource> getListDataFromResult(CoursewareSearchResult coursewareSearchResult) {
            // Example: res_type "2" returns imagelist and "4" returns filelist; any value other
            // than the three constants returns null.
            return SEARCH_TYPE_PIC.equals(res_type)?coursewareSearchResult.imagelist:
                    SEARCH_TYPE_VEDIO.equals(res_type)?coursewareSearchResult.videolist:
                            SEARCH_TYPE_FILE.equals(res_type)?coursewareSearchResult.filelist:null ;
        }

        @Override
        public void onLoadedInFirstPage(CoursewareSearchResult result) {

        }
    }
}
