/*
 * Shows one keyword's search results across folders, images, videos and files, and loads them as
 * soon as the view is created. getData reads keyWord at that point, so setSearchKeyWord has to run
 * before then for the first request to use it. The request runs on the IO scheduler and is
 * delivered on the main thread to doFinishGetData, which fills the adapter and switches between
 * the loading and no-data views. A click is routed by the wrapper's type: bottom bars open a
 * search for one category, folders go through FolderPasswordChecker, and images, videos and files
 * go through CoursewareOpenUtil.
 */
package com.lanbelio.client.courseware.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareSearchResult;
import com.lanbelio.client.courseware.activity.CoursewareSearchActivity;
import com.lanbelio.client.courseware.adapter.CoursewareSearchAllAdapter;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.util.FolderPasswordChecker;
import com.lanbelio.client.ui.fragment.BaseFragment;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoursewareSearchAllFragment extends BaseFragment {


    /**
     * Set in onViewCreated; the adapter is built with this view, so the view must exist first.
     */
    private RecyclerView recyclerView;
    private CoursewareSearchAllAdapter adapter;

    /**
     * Search text reused by the request, the per-category searches, the password checker and the
     * image viewer.
     */
    private String keyWord;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSearchKeyWord(String key) {
        this.keyWord = key;
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_search_all_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter also receives the RecyclerView it will be attached to.
        adapter = new CoursewareSearchAllAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CoursewareSearchAllAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CoursewareSearchAllAdapter.Wrapper obj) {
                // A category's bottom bar opens the search for that category alone.
                if (obj.type == CoursewareSearchAllAdapter.Wrapper.TYPE_BAR_BOTTOM) {
                    // barType picks the category to search. An unmatched barType starts nothing,
                    // but the click still returns below.
                    if (obj.barType == CoursewareSearchAllAdapter.Wrapper.TYPE_FOLDER) {
                        CoursewareSearchActivity.start(getContext(), CoursewareSearchActivity.SORT_SEARCH_LIST, CoursewareSearchActivity.CATE_SEARCH_FOLDER, keyWord);
                    } else if (obj.barType == CoursewareSearchAllAdapter.Wrapper.TYPE_PIC) {
                        CoursewareSearchActivity.start(getContext(), CoursewareSearchActivity.SORT_SEARCH_LIST, CoursewareSearchActivity.CATE_SEARCH_PIC, keyWord);
                    } else if (obj.barType == CoursewareSearchAllAdapter.Wrapper.TYPE_VEDIO) {
                        CoursewareSearchActivity.start(getContext(), CoursewareSearchActivity.SORT_SEARCH_LIST, CoursewareSearchActivity.CATE_SEARCH_VEDIO, keyWord);
                    } else if (obj.barType == CoursewareSearchAllAdapter.Wrapper.TYPE_FILE) {
                        CoursewareSearchActivity.start(getContext(), CoursewareSearchActivity.SORT_SEARCH_LIST, CoursewareSearchActivity.CATE_SEARCH_FILE, keyWord);
                    }
                    // Without this return, a bottom bar would fall through to the item-type checks
                    // below.
                    return;
                }
                // What obj.data holds depends on type: a CoursewareFolder for folders and a
                // CoursewareResource for the other three, so each branch must cast to match.
                if (obj.type == CoursewareSearchAllAdapter.Wrapper.TYPE_FOLDER) {
                    CoursewareFolder folder = (CoursewareFolder) obj.data;
                    gotoNextFolder(folder);
                } else if (obj.type == CoursewareSearchAllAdapter.Wrapper.TYPE_PIC) {
                    CoursewareResource resource = (CoursewareResource) obj.data;
                    goToSourceDetail(resource);
                } else if (obj.type == CoursewareSearchAllAdapter.Wrapper.TYPE_VEDIO) {
                    CoursewareResource resource = (CoursewareResource) obj.data;
                    CoursewareOpenUtil.playVideo(getContext(), resource);
                } else if (obj.type == CoursewareSearchAllAdapter.Wrapper.TYPE_FILE) {
                    CoursewareResource resource = (CoursewareResource) obj.data;
                    CoursewareOpenUtil.openFile(getContext(), resource);
                }
            }
        });
        // Tapping the no-data view retries the whole search.
        noDataV = view.findViewById(R.id.nodata);
        noDataV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        loadingDataV = view.findViewById(R.id.loadingData);

        getData();

    }

    /**
     * On failure the adapter keeps whatever it showed before, and checkNoData(null) shows the
     * no-data view over it. On success the adapter gets the new result, is notified, and only then
     * is emptiness checked.
     */
    private void doFinishGetData(CoursewareSearchResult datas, boolean success) {
        if (loadingDataV.getVisibility() == View.VISIBLE) {
            loadingDataV.setVisibility(View.GONE);
        }
        if (!success) {
            checkNoData(datas);
        } else {
            adapter.setData(datas);
            adapter.notifyDataSetChanged();
            checkNoData(datas);
        }
    }

    private void checkNoData(CoursewareSearchResult datas) {
        // Empty means a null result or all four category totals at zero. For example, folder_total
        // 0 and image_total 3 hides the no-data view.
        if (datas == null || (datas.folder_total == 0 && datas.image_total == 0 && datas.video_total == 0 && datas.file_total == 0)) {
            noDataV.setVisibility(View.VISIBLE);
        } else {
            noDataV.setVisibility(View.GONE);
        }
    }

    /**
     * Clears an earlier no-data state and shows the spinner before each request, including
     * retries.
     */
    private void prepareToGetData() {
        noDataV.setVisibility(View.GONE);
        loadingDataV.setVisibility(View.VISIBLE);
    }
    /**
     * Both views are assigned in onViewCreated, and getData and doFinishGetData use them, so no
     * request can start before that.
     */
    private View noDataV;
    private View loadingDataV;
    private void getData() {
        prepareToGetData();
        // Work runs on the IO scheduler and results come back on the main thread, because
        // doFinishGetData changes views.
        Subscription subscription = Api.getInstance()
                .getCoursewareSearch(keyWord, "0", 1, 20)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoursewareSearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishGetData(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CoursewareSearchResult result) {
                        // Only status 0 counts as success. Any other status is handled like a
                        // network error, with null data.
                        if (result.status == 0) {
                            doFinishGetData(result, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        // Passed to BaseFragment's addSubscription together with the fragment's other
        // subscriptions.
        super.addSubscription(subscription);
    }

    /**
     * A new checker is made for each click, with keyWord as its folder name. After a correct
     * password, the list is redrawn. Cancelling the prompt does nothing here.
     */
    private void gotoNextFolder(CoursewareFolder folder) {
        FolderPasswordChecker passwordChecker = new FolderPasswordChecker(getContext(), keyWord);
        passwordChecker.enterFolder(folder, new FolderPasswordChecker.OnEnterFolderListener() {
            @Override
            public void success(boolean hasPassword) {
                if (hasPassword) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * A single image (total 1) is wrapped in a one-item list. Several images (total above 1) pass
     * the resource itself. A total of 0 or less opens nothing.
     */
    private void goToSourceDetail(CoursewareResource resource) {
        if (resource.total == 1) {
            ArrayList<CoursewareResource> allImage = new ArrayList<>();
            allImage.add(resource);
            CoursewareOpenUtil.openPic(getContext(), allImage, "", keyWord);
        } else if (resource.total > 1) {
            CoursewareOpenUtil.openPic(getContext(), resource, "", keyWord);
        }
    }
}
