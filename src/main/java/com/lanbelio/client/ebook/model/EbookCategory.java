/*
 * Serializable category pair; Gson maps the JSON keys cat_id and cat_name onto the public catId
 * and catName strings.
 */
package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EbookCategory implements Serializable {

    @SerializedName("cat_id")
    public String catId;

    @SerializedName("cat_name")
    public String catName;

    public EbookCategory(String catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }
}
