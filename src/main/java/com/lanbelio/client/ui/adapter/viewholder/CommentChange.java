/*
 * Callback through which a comment row reports taps on its entries.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import com.lanbelio.client.bean.CircleData;

public interface CommentChange {
    void commentChange(int type, CircleData circleData, int p, String at, int subPosition);
}
