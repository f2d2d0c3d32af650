/*
 * Shows a list of address entries in a RecyclerView, with an optional header view at the top and
 * an optional footer view at the bottom. getItemCount, getItemViewType and getRealPosition share
 * one rule: when mHeaderView is set, every data row sits one position later than its index in
 * datas, and the footer, when set, is always the last position. onCreateViewHolder wraps the
 * stored header or footer view, or inflates a fresh row. onBindViewHolder fills only data rows
 * with text, an image and a click handler that opens the entry's url in WebActivity.
 */
package com.lanbelio.client.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.home.bean.HomeAddress;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    /**
     * View type codes produced by getItemViewType and handed back to onCreateViewHolder; only
     * header and footer get special holders.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 0;
    private Context mContext;
    /**
     * Owned by the adapter; setDatas and addDatas copy the caller's elements into it rather than
     * keeping the caller's list.
     */
    private List<HomeAddress> datas = new ArrayList<HomeAddress>();
    /**
     * When non-null, this view takes position 0 and shifts every data row down by one.
     */
    private View mHeaderView;
    private View mFooterView;

    public AddressAdapter(Context context){
        mContext = context;
    }


    public int getDataSize(){
        return datas.size();
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the new rows appear only after
     * a later notify call, such as the one addDatas or setHeaderView makes.
     */
    public void setDatas(List<HomeAddress> addresses) {
        datas.clear();
        datas.addAll(addresses);
    }


    /**
     * Appends to the current rows and redraws the whole list instead of notifying only the
     * inserted range.
     */
    public void addDatas(List<HomeAddress> addresses) {
        datas.addAll(addresses);
        notifyDataSetChanged();
    }

    public void removeHeaderFooter() {
        mHeaderView = null;
        mFooterView = null;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * In a StaggeredGridLayoutManager, the header and footer are made full span so they stretch
     * across every column; under other layout managers the params are not that type and nothing
     * changes.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0 && mHeaderView != null
                    || holder.getLayoutPosition() == getItemCount() - 1
                    && mFooterView != null);
        }
    }



    /**
     * Worked example with a header, a footer and three items: the count is 5, position 0 is
     * TYPE_HEADER, position 4 is TYPE_FOOTER, and positions 1 to 3 are TYPE_NORMAL.
     */
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && mFooterView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    /**
     * Header and footer holders wrap the single stored view itself, so each can appear only once
     * in the list; all other types inflate the address row layout without attaching it to the
     * parent.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new ViewHolder(mFooterView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycleritem_main_home_address, parent, false);
            holder = new ViewHolder(view);
        }
        return holder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOTER) {

            // The index comes from the holder's layout position through getRealPosition, not from
            // the position argument, and the header offset is subtracted there.
            final HomeAddress bean = datas.get(getRealPosition(viewHolder));
            // An empty field clears the text, so a recycled row shows nothing from before.
            if(!TextUtils.isEmpty(bean.address)){
                viewHolder.addressTv.setText(bean.address);
            } else {
                viewHolder.addressTv.setText("");
            }

            if(!TextUtils.isEmpty(bean.title)){
                viewHolder.titleTv.setText(bean.title);
            } else {
                viewHolder.titleTv.setText("");
            }

            if(!TextUtils.isEmpty(bean.desc)){
                viewHolder.descTv.setText(bean.desc);
            } else {
                viewHolder.descTv.setText("");
            }

            // A new listener is set on every bind and replaces the old one, so a recycled row
            // always opens the entry it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click carries a BaseBean built from this entry's title, desc, id, url
                    // and image url, with every size and duration field set to zero.
                    BaseBean baseBean = new BaseBean();
                    baseBean.type = 10;
                    baseBean.title = bean.title;
                    baseBean.des = bean.desc;
                    baseBean.mainid = bean._id;
                    baseBean.url = bean.url;
                    baseBean.imgurl = bean.imgurl;
                    baseBean.imgwidth = 0;
                    baseBean.imgheight = 0;
                    baseBean.fileSize = 0;
                    baseBean.duration = 0;
                    WebActivity.start(mContext, bean.url, bean.title, baseBean , 1);

                }
            });
            ImgLoader.getInstance().showImg(bean.imgurl, viewHolder.imgIv , R.drawable.img_bg);
        }
    }

    /**
     * The count is the data size plus one for each extra view that is set: 3 items with only a
     * footer gives 4.
     */
    @Override
    public int getItemCount() {
        if (mHeaderView == null && mFooterView == null) {
            return datas.size();
        } else if (mHeaderView != null && mFooterView != null) {
            return datas.size() + 2;
        } else {
            return datas.size() + 1;
        }
    }



    /**
     * Turns a layout position into an index in datas. With a header, layout position 1 maps to
     * index 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIv;
        public TextView descTv;
        public TextView titleTv;
        public TextView addressTv;

        /**
         * The header and footer are compared by identity and have no row children, so their view
         * fields stay null and onBindViewHolder never touches them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {

                return;
            }
            if (itemView == mFooterView) {

                return;
            }

            imgIv = (ImageView) ButterKnife.findById(itemView, R.id.img);
            descTv = (TextView) ButterKnife.findById(itemView, R.id.desc);
            titleTv = (TextView) ButterKnife.findById(itemView, R.id.title) ;
            addressTv = (TextView) ButterKnife.findById(itemView, R.id.address);
        }
    }
}
