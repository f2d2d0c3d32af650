package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.view.ChatImageItemView;
import com.lanbelio.client.im.view.ChatVideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the chat's picture and video viewer: a ChatImageItemView for a picture message and a
 * ChatVideoItemView for a video one. It keeps the page on screen for the activity's lifecycle.
 */
public class ImageAndVideoViewAdapter extends PagerAdapter {

    private Context mContext;
    private List<Message> mDatas = new ArrayList<>();
    private OnClickListener onClickListener;
    private View mPrimaryItem;

    public ImageAndVideoViewAdapter(Context context) {
        mContext = context;
    }

    public void addData(List<Message> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The page on screen, or null before the first one is shown.
     */
    public View getPrimaryItem() {
        return mPrimaryItem;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Message message = mDatas.get(position);
        View view;
        if (message instanceof ImageMessage) {
            view = ChatImageItemView.newInstance(mContext, position, (ImageMessage) message, onClickListener);
        } else {
            view = ChatVideoItemView.newInstance(mContext, position, (VideoMessage) message, onClickListener);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A video page lets its player go when it leaves the pager.
        if (object instanceof ChatVideoItemView) {
            ((ChatVideoItemView) object).onDestroy();
        }
        if (object == mPrimaryItem) {
            mPrimaryItem = null;
        }
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryItem = (View) object;
    }

    public interface OnClickListener {
        /**
         * A tap that closes the viewer.
         */
        void OnClickFinish();

        void OnLongClick(Message message);
    }
}
