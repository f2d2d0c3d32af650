/*
 * Adds to Result the goods detail record, a string gallery list and an int collected flag.
 */
package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.api.result.Result;

import java.util.List;

public class EbookDetailReqResult extends Result {
    
    @SerializedName("goods")
    public EbookDetailModel mBookDetail;
    @SerializedName("gallery")
    public List<String> mGallery;
    @SerializedName("collected")
    public int mCollected;
    
    /**
     * Any nonzero collected value counts as collected, so 1 or -1 both give true.
     */
    public boolean isCollected(){
        return mCollected != 0;
    }
}
