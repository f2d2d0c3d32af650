/*
 * Stands in for SwipeToLoadLayout's SwipeRefreshTrigger (com.aspsine.swipetoloadlayout).
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
