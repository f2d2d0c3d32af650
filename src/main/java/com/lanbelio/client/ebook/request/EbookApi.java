/*
 * Singleton facade over the Retrofit EbookApiService, with GlobalConstants.API and the service
 * interface passed to the BaseApi superclass. Each method forwards its arguments to the matching
 * service call and returns the RxJava Observable as is, so no request is made until a caller
 * subscribes. Only delEbookCollect reshapes its input, joining a list of ids into one
 * comma-separated form value before the call.
 */
package com.lanbelio.client.ebook.request;

import android.text.TextUtils;

import com.lanbelio.client.api.base.BaseApi;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ebook.model.EbookCategoryReqResult;
import com.lanbelio.client.ebook.model.EbookDetailReqResult;
import com.lanbelio.client.ebook.model.EbookDownloadInfoResult;
import com.lanbelio.client.ebook.model.EbookListReqResult;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

import rx.Observable;

public class EbookApi extends BaseApi <EbookApiService> {

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private volatile static EbookApi sInstance = null;

    protected EbookApi() {
        super(GlobalConstants.API, EbookApiService.class);
    }

    /**
     * Checks once without locking, then again inside the class lock, so two threads racing past
     * the first check still create only one instance.
     */
    public static EbookApi getInstance() {
        if (sInstance == null) {
            synchronized (EbookApi.class) {
                if (sInstance == null) {
                    sInstance = new EbookApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * page and size pass through unchanged; no bounds are checked here.
     */
    public Observable<EbookListReqResult> getEbookDateList(String catid, String isson, String type, int page, int size) {
        return apiService.getEBookList(catid, isson, type, page, size);
    }

    public Observable<EbookCategoryReqResult> getEbookCategorys() {
        return apiService.getEbookCategorys();
    }

    public Observable<EbookListReqResult> getEbookCollect(String catId, int page, int size) {
        return apiService.getEbookCollect(catId, page, size);
    }

    public Observable<Result> addEbookCollect(String goodId) {
        return apiService.addEbookCollect(goodId);
    }

    public Observable<Result> delEbookCollect(List<String> goodId) {
        // Joins ids with commas into one string; for example ["12","7"] becomes "12,7", and an
        // empty list gives an empty string.
        String param = TextUtils.join(",", goodId);
        return apiService.delEbookCollect(param);
    }

    public Observable<EbookDetailReqResult> getEbookDetail(String id) {
        return apiService.getEbookDetail(id);
    }

    public Observable<EbookDownloadInfoResult> getEbookDownloadInfo(String id) {
        return apiService.getEbookDownloadInfo(id);
    }

    public Observable<EbookListReqResult> getEbookSearchResult(String keyword, int page, int size) {
        return apiService.getEbookSearchResult(keyword, page, size);
    }
}
