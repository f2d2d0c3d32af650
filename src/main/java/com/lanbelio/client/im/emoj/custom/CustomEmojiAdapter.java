/*
 * Draws one page of emoji as a grid, with one ImageView per cell, and reuses recycled cells. A
 * cell whose id is 0 (the blank padding cells that FaceConversionUtil adds to fill a page) shows
 * no picture. Any other id is shown as a drawable resource.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.util.Dimensions;

import java.util.List;

/**
 * Grid adapter for one page of emoji: a small picture per cell, nothing for a blank cell.
 */
public class CustomEmojiAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatEmoji> mData;

    public CustomEmojiAdapter(Context context, List<ChatEmoji> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are the ImageViews this method creates, so the cast holds.
        ImageView picIV = (ImageView) convertView;
        if (picIV == null) {
            picIV = new ImageView(mContext);
            // Each cell is a fixed 30dp square, and FIT_CENTER scales the drawable into it.
            picIV.setLayoutParams(new AbsListView.LayoutParams(Dimensions.dip2px(30), Dimensions.dip2px(30)));
            picIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ChatEmoji chatEmoji = mData.get(position);
        // Clearing the picture matters for recycled cells, which would otherwise keep the last
        // emoji they showed.
        if (chatEmoji.getId() == 0) {
            picIV.setImageDrawable(null);
        } else {
            picIV.setImageResource(chatEmoji.getId());
        }
        return picIV;
    }
}
