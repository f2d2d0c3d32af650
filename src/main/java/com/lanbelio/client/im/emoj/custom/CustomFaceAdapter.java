/*
 * Backs a grid of custom faces in which each cell shows the face's drawable and its character
 * text, taken from the list given at construction.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.util.Dimensions;

import java.util.List;

public class CustomFaceAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatEmoji> mData;

    public CustomFaceAdapter(Context context, List<ChatEmoji> data) {
        mContext = context;
        // The list is kept as given, not copied, so later changes to it show up once the adapter
        // is notified.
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
        // Item ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatEmoji chatEmoji = mData.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_face, null, false);
        ImageView picIV = (ImageView) view.findViewById(R.id.item_iv_face);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // getId() holds a drawable resource id, which Glide loads as a bitmap without disk caching
        // and decodes at 48dp square.
        Glide.with(mContext)
                .load(chatEmoji.getId())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Dimensions.dip2px(48), Dimensions.dip2px(48))
                .into(picIV);
        // Uses the face's character string as the cell's label.
        textView.setText(chatEmoji.getCharacter());
        return view;
    }
}
