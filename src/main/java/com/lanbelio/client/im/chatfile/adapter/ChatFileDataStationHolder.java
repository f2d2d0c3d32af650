/*
 * Holds one station row's image view, bound from the item view in the constructor so it is ready
 * as soon as the holder exists.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataStationHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.iv_local_station)
    ImageView mImageView;

    public ChatFileDataStationHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
