package com.lanbelio.client.ui.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.lanbelio.client.ui.adapter.CircleViewHolder;

/**
 * Circle item with text only; view type 4 is passed to the base holder, which hides the stub.
 */
public class TextViewHolder extends CircleViewHolder {

    public TextViewHolder(View itemView, CommentChange commentChange) {
        super(itemView, TYPE_TEXT, commentChange);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
    }
}
