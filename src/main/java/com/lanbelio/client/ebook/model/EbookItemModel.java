/*
 * List-item record for a book, Gson-mapped from goods fields; its collected status combines the
 * JSON collected string with a separate boolean flag.
 */
package com.lanbelio.client.ebook.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EbookItemModel implements Serializable {
    @SerializedName("goods_id")
    public String mGoodsId;
    @SerializedName("cat_id")
    public String mCatId;
    @SerializedName("goods_name")
    public String mGoodsName;
    @SerializedName("goods_thumb")
    public String mGoodsThumb;
    @SerializedName("market_price")
    public String mMarketPrice;
    @SerializedName("shop_price")
    public String mShopPrice;
    @SerializedName("collected")
    public String mCollected;
    public boolean isCollected;


    /**
     * True if the boolean flag is set or collected is non-empty; collected "0" still yields true,
     * because only emptiness is tested.
     */
    public boolean isCollected() {
        return isCollected || !TextUtils.isEmpty(mCollected);
    }
}
