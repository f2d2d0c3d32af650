/*
 * Holds one title row's text view, looked up in the non-null item view when the holder is
 * constructed, so the text can be set straight away.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataTitleHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    public ChatFileDataTitleHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
