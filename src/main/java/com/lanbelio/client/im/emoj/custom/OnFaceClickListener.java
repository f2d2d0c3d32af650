/*
 * Callback for an emoji or delete entry tapped in a face grid.
 */
package com.lanbelio.client.im.emoj.custom;

import com.lanbelio.client.im.emoj.ChatEmoji;

public interface OnFaceClickListener {

    void onFaceClick(ChatEmoji chatEmoji);
}
