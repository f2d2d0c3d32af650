/*
 * Shows a grid of image tiles with titles in a RecyclerView, with an optional header and footer
 * around the data rows. Each tile's image is sized from the screen width on bind, and an item
 * decoration added to the RecyclerView in the constructor spaces the tiles by whether their
 * adapter position is odd or even. getItemCount, getItemViewType and getRealPosition share one
 * rule: a set header sits at position 0 and shifts data rows by one, and a set footer is last. A
 * tap on a tile opens its url in WebActivity.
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

/**
 * 名校观
 */
public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 0;
    private Context mContext;
    private List<HomeImages> datas = new ArrayList<HomeImages>();
    private View mHeaderView;
    private View mFooterView;
    /**
     * Kept only so the constructor can attach the spacing decoration to it.
     */
    RecyclerView recyclerView ;

    public SchoolAdapter(Context context , RecyclerView recyclerView){
        this.recyclerView = recyclerView ;
        mContext = context;
        // itemDecoration is a field initializer, and field initializers run before the constructor
        // body, so it is already built here even though it is declared lower in the class.
        recyclerView.addItemDecoration(itemDecoration);
    }


    public int getDataSize(){
        return datas.size();
    }

    /**
     * The passed list becomes the adapter's list itself, so later changes the caller makes to it
     * show up here, and no notify call is made.
     */
    public void setDatas(List<HomeImages> images) {
        datas.clear();
        datas = images ;
    }


    /**
     * Adds to whichever list setDatas last installed, so if that list belongs to a caller, the
     * caller's list grows too.
     */
    public void addDatas(List<HomeImages> images) {
        datas.addAll(images);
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
     * In a StaggeredGridLayoutManager, header and footer rows take the full width across all
     * spans; other rows are set not to.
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
     * Example with a header, a footer and 4 items: count 6, position 0 is TYPE_HEADER, 5 is
     * TYPE_FOOTER, 1 to 4 are TYPE_NORMAL.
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
     * Header and footer holders wrap the stored views themselves; any other type inflates the
     * school tile layout.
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
                    .inflate(R.layout.recycleritem_main_home_school, parent, false);
            holder = new ViewHolder(view);
        }
        return holder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOTER) {

            // The index comes from the holder's layout position minus the header offset, not from
            // the position argument.
            final HomeImages bean = datas.get(getRealPosition(viewHolder));

            ViewGroup.LayoutParams lp = viewHolder.imgIv.getLayoutParams();
            // Half of the screen width less 30 dp. With screenWidth 1080 and 30 dp at 90 px, the
            // width is (1080 − 90) / 2 = 495 px and the height is 495 × 233 / 335 = 344 px after
            // integer division.
            lp.width = (GlobalConstants.screenWidth - Dimensions.dip2px(mContext, 30)) / 2 ;
            lp.height = lp.width * 233 / 335 ;

            // The layout behind the title is given the image's width so the two line up.
            ViewGroup.LayoutParams logoParam = viewHolder.schoolBackgroundLL.getLayoutParams();
            logoParam.width = lp.width;

            viewHolder.titleTv.setText(bean.title);


            // Replaced on every bind, so a recycled tile opens the entry it now shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped entry's title, desc, id, url and image url go into a fresh
                    // BaseBean, with all media sizes and duration set to zero.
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
                    WebActivity.start(mContext , bean.url , bean.title , baseBean , 1);

                }
            });
            ImgLoader.getInstance().showImg(bean.imgurl, viewHolder.imgIv , R.drawable.img_bg);
        }
    }

    /**
     * The data size plus one for each extra view set: 4 items with only a header gives 5.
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
     * With a header, layout position 1 is data index 0; without one, positions and indices match.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIv;
        public TextView titleTv;
        public LinearLayout schoolBackgroundLL;

        /**
         * Header and footer views skip the lookups because they are matched by identity and have
         * no tile children.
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
            titleTv = (TextView) ButterKnife.findById(itemView, R.id.title) ;
            schoolBackgroundLL = (LinearLayout) ButterKnife.findById(itemView, R.id.school_background_ll);
        }
    }


    /**
     * Offsets use the adapter position, so a header at position 0 counts toward the odd/even
     * choice. Position 0 gets a 5 dp right gap and position 1 a 5 dp left gap, giving 10 dp
     * between the pair; every item gets a 10 dp bottom gap.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition can return -1 for a view without a position, and since -1 %
            // 2 is -1, such a view takes the left gap.
            if(position % 2 != 0){
                outRect.left = Dimensions.dip2px(mContext , 5);
            }else{
                outRect.right = Dimensions.dip2px(mContext , 5);
            }

            System.out.println("position====" + position);
            outRect.bottom = Dimensions.dip2px(mContext , 10);

        }
    };
}
