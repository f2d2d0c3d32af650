/*
 * Binary searches over an ascending list of integer positions, such as the title indices of a
 * grouped grid. They find the nearest stored value at or after a given position, or at or before
 * it. Both methods search by index and stop as soon as a neighbour comparison pins the answer.
 * They then map the found index back to its stored value, and return Integer.MIN_VALUE for a null
 * or empty list or when no value qualifies.
 */
package com.lanbelio.client.im.chatfile.bean;

import java.util.ArrayList;

public final class Maths {
    /**
     * 二分查找不小于参考坐标的最近标题位置，找不到时返回 Integer.MIN_VALUE
     *
     * @param coordinatePosition 参考坐标位置
     *                           比如5 位于区间【3，9】时返回9
     */
    public static int findRecentMaxValue(ArrayList<Integer> arrayTitlePos, int coordinatePosition) {

        int resultPos = Integer.MIN_VALUE;
        if (arrayTitlePos != null) {
            int low = 0;
            int high = arrayTitlePos.size() - 1;

            // The loop runs while the range is non-empty; an empty list gives high = -1 and skips
            // it.
            while ((high - low) >= 0) {
                int curFloor = (high - low) >> 1;
                curFloor += low;
                int value = arrayTitlePos.get(curFloor);

                // The mid value is too small, so the answer is the next element if it already
                // exceeds the target. With [0, 5, 12] and position 7, index 1 holds 5 and index 2
                // holds 12, giving 12.
                if (value < coordinatePosition) {
                    low = curFloor + 1;
                    if (low < arrayTitlePos.size() && arrayTitlePos.get(low) > coordinatePosition){
                        resultPos = low;
                        break;
                    }
                } else if (value > coordinatePosition) {
                    // The mid value exceeds the target; it is the answer when it is first or its
                    // left neighbour is below the target. Otherwise the search narrows left, where
                    // an equal value may still be found.
                    if ((curFloor - 1) < 0) {
                        resultPos = curFloor;
                        break;
                    } else if (arrayTitlePos.get(curFloor - 1) < coordinatePosition) {
                        resultPos = curFloor;
                        break;
                    } else {
                        high = curFloor - 1;
                    }
                } else {
                    resultPos = curFloor;
                    break; // key found
                }
            }

            // Maps the found index to its value; MIN_VALUE fails the check and passes through, as
            // for position 13 in [0, 5, 12].
            if (resultPos >= 0 && resultPos < arrayTitlePos.size()) {
                resultPos = arrayTitlePos.get(resultPos);
            }

        }
        return resultPos;
    }

    /**
     * 二分查找不大于参考坐标的最近标题位置，找不到时返回 Integer.MIN_VALUE
     */
    public static int findRecentMinValue(ArrayList<Integer> arrayTitlePos, int coordinatePosition) {
        int resultPos = Integer.MIN_VALUE;
        if (arrayTitlePos != null) {

            int low = 0;
            int high = arrayTitlePos.size() - 1;

            while ((high - low) >= 0) {
                int curFloor = (high - low) >> 1;
                curFloor += low;
                int value = arrayTitlePos.get(curFloor);
                // The mid value is below the target; it is the answer when it is last or the next
                // value exceeds the target, so [0, 5, 12] with position 7 yields 5.
                if (value < coordinatePosition) {
                    if ((curFloor + 1) < arrayTitlePos.size()) {
                        if (arrayTitlePos.get(curFloor + 1) > coordinatePosition) {
                            resultPos = curFloor;
                            break;
                        } else {
                            low = curFloor + 1;
                        }
                    } else {
                        resultPos = curFloor;
                        break;
                    }
                } else if (value > coordinatePosition) {
                    // Nothing lies below the first element, so a target smaller than every value,
                    // such as -1 in [0, 5, 12], returns MIN_VALUE.
                    if (curFloor - 1 < 0) {
                        break;
                    } else if (arrayTitlePos.get(curFloor - 1) < coordinatePosition) {
                        resultPos = curFloor - 1;
                        break;
                    } else {
                        high = curFloor - 1;
                    }
                } else {
                    resultPos = curFloor;
                    break; // key found
                }
            }

            if (resultPos >= 0 && resultPos < arrayTitlePos.size()) {
                resultPos = arrayTitlePos.get(resultPos);
            }

        }
        return resultPos;
    }
}
