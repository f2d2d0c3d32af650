/*
 * Holds one content row's picture, video overlay layout and duration text. All three are looked up
 * in the item view when the holder is constructed, so they are usable from then on.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataContentHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.iv_local_picture)
    ImageView mImageView;
    @Bind(R.id.chat_video)
    LinearLayout chat_video;
    @Bind(R.id.chat_video_time)
    TextView chat_video_time;

    public ChatFileDataContentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
