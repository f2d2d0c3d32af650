/*
 * Stands in for SwipeToLoadLayout's SwipeLoadMoreTrigger (com.aspsine.swipetoloadlayout).
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
