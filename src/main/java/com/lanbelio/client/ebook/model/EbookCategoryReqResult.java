package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.api.result.Result;

import java.util.List;

/**
 * Extends the shared Result with the category list Gson reads from the cats key.
 */
public class EbookCategoryReqResult extends Result {
    @SerializedName("cats")
    public List<EbookCategory> ebookCategories;
}
