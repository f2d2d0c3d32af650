/*
 * Feeds a RecyclerView with HomeImages cards, optionally wrapped by one header view at position 0
 * and one footer view at the last position. The header and footer fields drive getItemCount,
 * getItemViewType and getRealPosition together. When a header exists, the adapter position minus
 * one indexes datas. Each card is sized to half the screen width after 30dp of spacing and opens
 * WebActivity on click. The constructor adds a spacing decoration to the RecyclerView it is given.
 */
package com.lanbelio.client.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.home.bean.HomeImages;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * A non-null header or footer adds one position to getItemCount and shifts how positions map
     * to datas.
     */
    private View mHeaderView;
    private View mFooterView;

    private List<HomeImages> datas = new ArrayList<>();
    private Context mContext;
    RecyclerView recyclerView;

    /**
     * The decoration is added once here and reads positions from the parent RecyclerView, so it
     * counts the header as a position.
     */
    public TeacherAdapter(Context context,RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = context;
        recyclerView.addItemDecoration(itemDecoration);
    }

    public int getDataSize(){
        return datas.size();
    }

    /**
     * Swaps in the given list without calling notifyDataSetChanged, so the caller must refresh.
     * clear() empties the old list object before it is dropped.
     */
    public void setDatas(List<HomeImages> l) {
        datas.clear();
        datas = l;
    }

    /**
     * Appends to whatever list setDatas last installed, then rebinds every row.
     */
    public void addDatas(List<HomeImages> l) {
        datas.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * With both rows gone, getItemCount falls back to datas.size().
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

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0 && mHeaderView != null
                    || (holder.getLayoutPosition() == getItemCount() - 1) && mFooterView != null);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With no header or footer every position is a card. The header check runs first, so a
        // header-only adapter with empty data still reports TYPE_HEADER at position 0.
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null){
            return TYPE_HEADER;
        }
        if (position == getItemCount()-1 && mFooterView != null){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            viewHolder = new ViewHolder(mHeaderView);
        }else if (mFooterView != null && viewType == TYPE_FOOTER

                ) {
            viewHolder = new ViewHolder(mFooterView);
        }else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_main_home_teacher, parent, false);
            viewHolder = new ViewHolder(layout);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {


        // Header and footer holders have null child fields, so binding must stop here.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // getRealPosition removes the header. For example, with a header and 4 items, layout
        // position 3 reads datas.get(2).
        final HomeImages bean = datas.get(getRealPosition(viewHolder));
        final ViewGroup.LayoutParams layoutParams = viewHolder.imgIv.getLayoutParams();
        // For a 1080px screen where dip2px returns 90: (1080-90)/2 = 495px wide. The height keeps
        // a 335:233 ratio with integer division: 495*233/335 = 344px.
        layoutParams.width = (GlobalConstants.screenWidth-Dimensions.dip2px(mContext,30))/2;
        layoutParams.height = layoutParams.width*233/335;
        // Both background strips are forced to the image width so they match the picture.
        final ViewGroup.LayoutParams backgroundLayoutParams = viewHolder.schoolBackgroundLL.getLayoutParams();
       backgroundLayoutParams.width = layoutParams.width;
        final ViewGroup.LayoutParams descBackgroundLayoutParams = viewHolder.descBackgroundLL.getLayoutParams();
        descBackgroundLayoutParams.width = layoutParams.width;
        viewHolder.titleTv.setText(bean.title);
        viewHolder.descTv.setText(bean.desc);
        // A click copies the card into a type-10 BaseBean with zeroed size and duration fields,
        // then passes it with the url and title to WebActivity.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBean b = new BaseBean();
                b.type = 10;
                b.title= bean.title;
                b.des = bean.desc;
                b.mainid = bean._id;
                b.url = bean.url;
                b.imgurl = bean.imgurl;
                b.imgwidth =0;
                b.imgheight =0;
                b.fileSize =0;
                b.duration = 0;
                WebActivity.start(mContext, bean.url, bean.title, b, 1);

            }
        });
        ImgLoader.getInstance().showImg(bean.imgurl, viewHolder.imgIv, R.drawable.img_bg);
    }

    @Override
    public int getItemCount() {
        // No extra rows gives datas.size(), both give size+2, and exactly one gives size+1. For
        // example, 4 items with a header only gives 5.
        return mHeaderView == null && mFooterView == null ? datas.size() : mHeaderView != null && mFooterView != null ? datas.size() + 2 : datas.size() + 1;
    }


    /**
     * Odd positions get a 5dp left gap and even positions a 5dp right gap. Every row gets a 10dp
     * bottom gap.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position % 2 != 0) {
                outRect.left = Dimensions.dip2px(mContext, 5);
            } else {
                outRect.right = Dimensions.dip2px(mContext, 5);
            }
            System.out.println("position===="+position);
            outRect.bottom = Dimensions.dip2px(mContext, 10);
        }
    };

    /**
     * Child views are looked up once per holder. The lookups are skipped for the header and footer
     * views, so those fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIv;
        public TextView titleTv;
        public TextView descTv;
        public LinearLayout schoolBackgroundLL;
        public LinearLayout descBackgroundLL;


        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView || itemView == mFooterView)
                return;
            imgIv = (ImageView) ButterKnife.findById(itemView, R.id.img);
            titleTv = (TextView) ButterKnife.findById(itemView, R.id.title);
            descTv = (TextView) ButterKnife.findById(itemView, R.id.desc);
            schoolBackgroundLL = (LinearLayout) ButterKnife.findById(itemView, R.id.school_background_ll);
            descBackgroundLL = (LinearLayout) ButterKnife.findById(itemView, R.id.desc_background_ll);
        }

    }

    /**
     * Uses the layout position. The footer needs no adjustment because it sits after all data.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mHeaderView != null){
            position --;
        }
        return position;
    }

}
