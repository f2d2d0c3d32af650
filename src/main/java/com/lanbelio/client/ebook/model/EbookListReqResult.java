/*
 * Book list payload that Gson fills from either a list or a goods key, plus the categories found
 * under cats.
 */
package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.api.result.Result;

import java.io.Serializable;
import java.util.List;

public class EbookListReqResult extends Result implements Serializable {

    /**
     * The alternate name lets one class parse responses whose array is keyed goods instead of
     * list.
     */
    @SerializedName(value = "list", alternate = "goods")
    public List<EbookItemModel> ebookItems;

    @SerializedName("cats")
    public List<EbookCategory> ebookCategories;

}
