/*
 * Stands in for SwipeToLoadLayout's SwipeTrigger (com.aspsine.swipetoloadlayout): the steps a
 * refresh header or load-more footer is told of. onMove gets the offset, positive when pulled down
 * and negative when pulled up.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
