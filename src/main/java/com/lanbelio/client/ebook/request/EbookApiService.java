/*
 * Retrofit interface declaring the ebook endpoints as POST calls relative to the base URL, each
 * returning an RxJava Observable of a result model. Every call except the category request is
 * form-encoded and sends its parameters as named form fields.
 */
package com.lanbelio.client.ebook.request;

import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ebook.model.EbookCategoryReqResult;
import com.lanbelio.client.ebook.model.EbookDetailReqResult;
import com.lanbelio.client.ebook.model.EbookDownloadInfoResult;
import com.lanbelio.client.ebook.model.EbookListReqResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface EbookApiService {

    /**
     * The category key is sent as catid here but as cat_id by the collect call; each key goes out
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("api/ebook/item")
    Observable<EbookListReqResult> getEBookList(@Field("catid") String catid, @Field("isson") String isson, @Field("type") String type,
                                                @Field("page") int page, @Field("size") int size);

    @POST("api/ebook/data")
    Observable<EbookCategoryReqResult> getEbookCategorys();

    @FormUrlEncoded
    @POST("api/ebook/collect")
    Observable<EbookListReqResult> getEbookCollect(@Field("cat_id") String catId, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("api/ebook/add_collect")
    Observable<Result> addEbookCollect(@Field("goods_id") String goodId);

    /**
     * goods_id carries one comma-joined string built by EbookApi.delEbookCollect, not a repeated
     * field.
     */
    @FormUrlEncoded
    @POST("api/ebook/del_collect")
    Observable<Result> delEbookCollect(@Field("goods_id") String goodId);

    @FormUrlEncoded
    @POST("api/ebook/detail")
    Observable<EbookDetailReqResult> getEbookDetail(@Field("id") String id);

    /**
     * The download call sends the id under goods_id, while the detail call sends it under id.
     */
    @FormUrlEncoded
    @POST("api/ebook/download")
    Observable<EbookDownloadInfoResult> getEbookDownloadInfo(@Field("goods_id") String id);
    
    /**
     * The search keyword goes out under kw, alongside the same page and size paging fields as the
     * list calls.
     */
    @FormUrlEncoded
    @POST("api/ebook/search")
    Observable<EbookListReqResult> getEbookSearchResult(@Field("kw") String kw, @Field("page") int page,
                                                        @Field("size") int size);
}
