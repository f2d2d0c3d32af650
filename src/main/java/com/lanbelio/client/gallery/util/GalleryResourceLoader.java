/*
 * Pages gallery resources for a folder, or for a keyword once setKeyWord has been called. Each
 * page is requested through Api on an IO thread and handled on the Android main thread. Page
 * counters, the running item count and the server total decide whether another page may be
 * requested. doFinishGetData advances them and reports each outcome to the single registered
 * listener, which should be set before loading so the subscription can be tied to its lifecycle.
 * Paging state can be saved as a BundleData and restored through the second constructor.
 */
package com.lanbelio.client.gallery.util;

import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GalleryResourceResult;
import com.lanbelio.client.api.result.GalleryResourceSearchResult;
import com.lanbelio.client.gallery.adapter.GalleryResourceAdapter;
import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryResourceLoader {
    private String tag = getClass().getSimpleName();
    private String folderid;
    private int currentPage = 0;
    private int nextPage = 1;
    /**
     * Requested page size; the folder constructor passes it through
     * GalleryResourceAdapter.getPageItemCount, while a restored loader takes the saved value.
     */
    private int count = 21;
    private String keyWord;
    private boolean isSearch;
    /**
     * Server-reported total, read only from the response to page 1; loading stops once
     * currentCount reaches it.
     */
    private int totalcount;
    private boolean canLoadMore = true;
    private boolean isLoading;
    private boolean isRefresh;
    private int currentCount;
    private OnResourceLoadListener onResourceLoadListener;
    private Subscription loadingSubscription;

    /**
     * Codes passed to OnResourceLoadFailed: NO_DATA for any failed or non-zero-status request, and
     * ALREADY_LAST_PAGE when loadData is called after the total has been reached.
     */
    public static final int LOAD_STATE_ERROR_NO_DATA = 1;
    public static final int LOAD_STATE_ERROR_ALREADY_LAST_PAGE = 2;

    public interface OnResourceLoadListener {
        void OnResourceLoadSuccess(List<GalleryResource> resources, boolean isResfresh);

        void OnResourceLoadFailed(int loadstate);
    }

    public GalleryResourceLoader(String folderid) {
        this.folderid = folderid;
        count = GalleryResourceAdapter.getPageItemCount(count);
    }

    /**
     * Restores only the paging fields; the listener, loading flags and subscription start fresh,
     * so the listener must be set again.
     */
    public GalleryResourceLoader(BundleData bundleData) {
        currentPage = bundleData.currentPage;
        nextPage = bundleData.nextPage;

        folderid = bundleData.folderid;
        count = bundleData.count;
        keyWord = bundleData.keyWord;
        isSearch = bundleData.isSearch;
        totalcount = bundleData.totalcount;
        canLoadMore = bundleData.canLoadMore;
        currentCount = bundleData.currentCount;

    }

    /**
     * Switches every later load and refresh to the search endpoint; page counters are not reset
     * here, so refreshData is what starts the search from page 1.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        isSearch = true;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public int getCount() {
        return count;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setOnResourceLoadListener(OnResourceLoadListener onResourceLoadListener) {
        this.onResourceLoadListener = onResourceLoadListener;
    }

    /**
     * Guards only on canLoadMore; the two wrappers below add the isLoading check.
     */
    public void loadData() {
        if (!canLoadMore) {
            if (onResourceLoadListener != null) {
                onResourceLoadListener.OnResourceLoadFailed(LOAD_STATE_ERROR_ALREADY_LAST_PAGE);
            }
        } else {
            this.isRefresh = false;
            isLoading = true;
            if (isSearch) {
                getSearchData();
            } else {
                getListData();
            }
        }
    }

    public void loadData(int page) {
        if (!isLoading) {
            // Ignores stale or repeated page requests: after pages 1 and 2 have loaded, nextPage
            // is 3, so loadData(2) does nothing.
            if (page == nextPage) {
                loadData();
            }
        }
    }

    /**
     * Unlike loadData(), this stays silent rather than reporting a failure when no more pages
     * remain.
     */
    public void loadNextPageData() {
        if (!isLoading) {
            if (canLoadMore) {
                loadData();
            }
        }
    }

    public void refreshData() {
        // Cancels any in-flight page so its result is not delivered after the counters below are
        // reset.
        if (loadingSubscription != null) {
            loadingSubscription.unsubscribe();
        }
        canLoadMore = true;
        currentPage = 0;
        nextPage = 1;
        isRefresh = true;
        isLoading = true;
        currentCount = 0;
        // With nextPage back at 1, the response also refreshes totalcount.
        if (isSearch) {
            getSearchData();
        } else {
            getListData();
        }
    }

    public void doFinishGetData(List<GalleryResource> resources, boolean isSuccess, boolean isResfresh) {
        // Cleared first so that a listener callback can start the next load.
        isLoading = false;
        if (isSuccess && resources != null) {
            int count = resources.size();
            Log.v(tag, "doFinishGetData " + count + " " + currentPage + " " + nextPage + " " + currentCount + " " + totalcount + " " + canLoadMore);
            // Counters advance even for an empty list. E.g. with a total of 50 and pages of 21, 21
            // and 8 items, the third page brings currentCount to 50 and stops loading. An empty
            // first page with a total of 0 stops at once, since 0 >= 0.
            currentPage++;
            nextPage++;
            currentCount += count;
            if (currentCount >= totalcount) {
                canLoadMore = false;
            }
            if (onResourceLoadListener != null) {
                onResourceLoadListener.OnResourceLoadSuccess(resources, isResfresh);
            }

        } else {
            // Counters are left unchanged, so the next load retries the same page.
            if (onResourceLoadListener != null) {
                onResourceLoadListener.OnResourceLoadFailed(LOAD_STATE_ERROR_NO_DATA);
            }
        }
    }

    public void doFinishGetData(List<GalleryResource> resources, boolean isSuccess) {
        // Uses isRefresh as it stands when the response arrives.
        doFinishGetData(resources, isSuccess, isRefresh);
    }

    private void getListData() {
        Subscription subscription = Api.getInstance().getGalleryResource(folderid, nextPage, count).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GalleryResourceResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GalleryResourceResult result) {
                        // Status 0 is the only success. The string total counts as 0 when empty
                        // and is read only for page 1, since nextPage has not advanced yet.
                        if (result.status == 0) {
                            if (nextPage == 1) {
                                totalcount = TextUtils.isEmpty(result.totalcount) ? 0 : Integer.parseInt(result.totalcount);
                            }
                            doFinishGetData(result.pics, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private void getSearchData() {
        Subscription subscription = Api.getInstance().getGalleryResourceSearch(keyWord, nextPage, count).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GalleryResourceSearchResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GalleryResourceSearchResult result) {
                        if (result.status == 0) {
                            if (nextPage == 1) {
                                // Search results carry the total as an int, which is also read
                                // only for page 1.
                                totalcount = result.totalcount;
                            }
                            doFinishGetData(result.list, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private void addSubscription(Subscription subscription) {
        // Only the latest subscription is kept; it is the one refreshData cancels.
        loadingSubscription = subscription;
        // Subscriptions are tied to the listener's lifecycle only when it is a BaseActivity or
        // BaseFragment; otherwise nothing ties them to a lifecycle.
        if (onResourceLoadListener instanceof BaseActivity) {
            ((BaseActivity) onResourceLoadListener).addSubscription(subscription);
        } else if (onResourceLoadListener instanceof BaseFragment) {
            ((BaseFragment) onResourceLoadListener).addSubscription(subscription);
        }
    }


    /**
     * Serializable snapshot of the paging fields; its defaults match a fresh loader's page
     * counters and canLoadMore.
     */
    public static class BundleData implements Serializable {
        public int currentPage = 0;
        public int nextPage = 1;

        public String folderid;
        public int count;
        public String keyWord;
        public boolean isSearch;
        public int totalcount;
        public boolean canLoadMore = true;
        public int currentCount;
    }

    /**
     * Copies the same fields that the BundleData constructor restores.
     */
    public BundleData getBundleData() {
        BundleData bundleData = new BundleData();
        bundleData.currentPage = currentPage;
        bundleData.nextPage = nextPage;

        bundleData.folderid = folderid;
        bundleData.count = count;
        bundleData.keyWord = keyWord;
        bundleData.isSearch = isSearch;
        bundleData.totalcount = totalcount;
        bundleData.canLoadMore = canLoadMore;
        bundleData.currentCount = currentCount;

        return bundleData;
    }
}
