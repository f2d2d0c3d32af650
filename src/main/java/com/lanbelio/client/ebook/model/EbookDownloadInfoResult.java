/*
 * Wraps the book key of a download response; the nested bean holds the book_id, url, pwd and md5
 * strings.
 */
package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.api.result.Result;

public class EbookDownloadInfoResult extends Result {
    
    @SerializedName("book")
    public BookBean mBook;
    
    /**
     * Static, so instances need no enclosing EbookDownloadInfoResult.
     */
    public static class BookBean{
        @SerializedName("book_id")
        public String mBook_id;
        @SerializedName("url")
        public String mUrl;
        @SerializedName("pwd")
        public String mPwd;
        @SerializedName("md5")
        public String mMd5;
    }
    
    
}
