package com.lanbelio.client.view;

/**
 * Items are passed as Object, so implementers must cast them to the adapter's item type.
 */
public interface RecyclerViewItemClick {
    /**
     * RecyclerView 通用的ItemClick方法
     * @param dynamicInfo 被点击的数据项
     */
    void itemClick(Object dynamicInfo);
}
