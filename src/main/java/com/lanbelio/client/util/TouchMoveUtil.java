/*
 * Tests whether a point lies in the visible part of a view, using either the view's own
 * coordinates or global coordinates; a null view gives false.
 */
package com.lanbelio.client.util;

import android.graphics.Rect;
import android.view.View;

/**
 * 判断坐标点是否落在View可见区域内的工具类
 */
public class TouchMoveUtil {

    public static boolean positionInView(View view, int x, int y) {
        Rect rect = new Rect();
        if (view == null) {
            return false;
        } else {
            view.getLocalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return true;
            }
            return false;
        }
    }

    public static boolean positionInViewGlobal(View view, int x, int y) {
        Rect rect = new Rect();
        if (view == null) {
            return false;
        } else {
            // Unlike positionInView, x and y must be in global coordinates; Rect.contains excludes
            // the right and bottom edges.
            view.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return true;
            }
            return false;
        }
    }
}
