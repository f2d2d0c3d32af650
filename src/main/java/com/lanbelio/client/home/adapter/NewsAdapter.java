/*
 * Shows a list of news entries in a RecyclerView, each with date, title, description and an image,
 * plus an optional header at the top and an optional footer at the bottom. getItemCount,
 * getItemViewType and getRealPosition share one offset rule: when mHeaderView is set, data row i
 * sits at layout position i + 1, and a set footer is always last. onCreateViewHolder wraps the
 * stored header or footer view or inflates a news row. onBindViewHolder fills data rows and gives
 * each one a click that opens its url in WebActivity.
 */
package com.lanbelio.client.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.home.bean.HomeIndexData;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Codes returned by getItemViewType and passed back to onCreateViewHolder to choose between
     * the stored extra views and an inflated row.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 0;
    private Context mContext;
    /**
     * Owned by the adapter; both setDatas and addDatas copy elements in rather than keep the
     * caller's list.
     */
    private List<HomeIndexData> datas = new ArrayList<HomeIndexData>();
    private View mHeaderView;
    private View mFooterView;

    public NewsAdapter(Context context){
        mContext = context;
    }


    /**
     * The contents change without a notify call, so the list redraws only after a later call such
     * as addDatas, setHeaderView or setFooterView.
     */
    public void setDatas(List<HomeIndexData> indexDatas) {
        datas.clear();
        datas.addAll(indexDatas);
    }


    /**
     * Appends and then redraws every row through notifyDataSetChanged.
     */
    public void addDatas(List<HomeIndexData> indexDatas) {
        datas.addAll(indexDatas);
        notifyDataSetChanged();
    }


    public int getDataSize(){
        return datas.size() ;
    }
    /**
     * After this, positions map straight to data indices again and the count drops back to the
     * data size.
     */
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
     * Only under a StaggeredGridLayoutManager: header and footer rows are set full span so they
     * cross all columns; other rows get full span turned off.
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
     * With only a header and 2 items the count is 3: position 0 is TYPE_HEADER, and positions 1
     * and 2 are TYPE_NORMAL because no footer is set.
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
     * The header and footer views are not inflated; each holder wraps the one stored view, so each
     * extra view can only appear once.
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
                    .inflate(R.layout.recycleritem_main_home_news, parent, false);
            holder = new ViewHolder(view);
        }
        return holder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOTER) {

            // The index is derived from the holder's layout position, not the position argument,
            // with one subtracted when a header exists.
            final HomeIndexData bean = datas.get(getRealPosition(viewHolder));
            // The fields are set on every bind whatever their value, so a recycled row never keeps
            // the previous entry's text.
            viewHolder.dateTv.setText(bean.date);
            viewHolder.titleTv.setText(bean.title);
            viewHolder.descTv.setText(bean.desc);

            // Replaced on every bind, so the click always uses the entry the row is showing now.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields of the tapped entry go into a fresh BaseBean, with every media
                    // size and duration set to zero, and it is passed to WebActivity along with
                    // the url and title.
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
     * Example: 5 items with header and footer gives 7; with neither it gives 5.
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
     * Layout position to data index: with a header, position 3 maps to index 2; without one it
     * maps to 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIv;
        public TextView descTv;
        public TextView titleTv;
        public TextView dateTv;

        /**
         * The header and footer views are matched by identity and skip the lookups, so their row
         * fields stay null; binding guards against them through the view type check.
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
            dateTv = (TextView) ButterKnife.findById(itemView, R.id.date);
        }
    }
}
