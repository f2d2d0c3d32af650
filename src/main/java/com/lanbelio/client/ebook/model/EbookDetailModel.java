/*
 * Gson-mapped detail record for one book: category, goods id, name, thumbnail and brief, with shop
 * and market prices kept as strings rather than numbers.
 */
package com.lanbelio.client.ebook.model;

import com.google.gson.annotations.SerializedName;

public class EbookDetailModel {
    
    @SerializedName("cat_id")
    public String mCatId;
    @SerializedName("goods_id")
    public String mBookId;
    @SerializedName("goods_name")
    public String mBookName;
    @SerializedName("goods_thumb")
    public String mBookThumb;
    @SerializedName("shop_price")
    public String mShopPrice;
    @SerializedName("market_price")
    public String mMarketPrice;
    @SerializedName("goods_brief")
    public String mGoodsBrief;
}
