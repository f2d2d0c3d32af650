/*
 * Shows gallery search results as a grid of small thumbnails and reports taps on a result. Its
 * ColumnComputer is a public static field built once at class initialisation from the 172dp
 * picture size, screen width, 10dp spacing and 3 columns. Every instance and the static
 * getPageItemCount therefore share one column layout. The constructor sets a grid layout with that
 * column count plus a bottom-gap decoration on the given RecyclerView. Each bind resizes and pads
 * the item through the computer, then loads the small image with Glide at the computed size.
 */
package com.lanbelio.client.gallery.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.gallery.util.ColumnComputer;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

public class GalleryResourceAdapter extends RecyclerView.Adapter<GalleryResourceAdapter.Holder> {

    private static final int      COLUMN            = 3;// 资源搜索界面列表数
    private static final int      COLUMN_SPACING    = Dimensions.dip2px(10);
    private static final int      PIC_WIDTH         = Dimensions.dip2px(172);//源图宽度(px)
    private static final int      PIC_Height        = Dimensions.dip2px(172);//源图高度(px)
    /**
     * Created when the class is first initialised, so GlobalConstants.screenWidth must be set
     * before that happens; the value read then is kept for all instances.
     */
    public  static       ColumnComputer   columnComputer    = new ColumnComputer(PIC_WIDTH, PIC_Height, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);

    /**
     * 根据原数量算出页面应显示数量
     */
    public static int getPageItemCount(int count) {
        // The count is raised to a multiple of the column count only when that count exceeds 3,
        // and the do-while always adds at least one. For example, with 4 columns, 8 becomes 9, 10
        // and 11, then stops at 12. With 3 or fewer columns the count is returned unchanged.
        if (columnComputer.getColumn() > COLUMN) {
            do {
                ++count;
            } while (count % columnComputer.getColumn() != 0);
        }
        return count;
    }

    private RecyclerView      recyclerView;
    private Context           context;
    /**
     * Starts null, so setData must run before the RecyclerView asks for getItemCount.
     */
    private List<GalleryResource> datas;
    private OnItemClickListener onItemClickListener;
    private RecyclerView.ItemDecoration  itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Dimensions.dip2px(context, 10);
        }
    };

    public GalleryResourceAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // The span count comes from the shared computer, the same value getPageItemCount rounds
        // to.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

    }

    public void setData(List<GalleryResource> datas) {
        this.datas = datas;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_resource_list_item, parent, false);

        return new Holder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GalleryResource data = datas.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView picIV;
        OnItemClickListener onItemClickListener;

        /**
         * The click listener is copied once here, so it has to be set on the adapter before
         * holders are created.
         */
        public Holder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            picIV = (ImageView) itemView.findViewById(R.id.pic);
            this.onItemClickListener = onItemClickListener;
        }

        public void bind(final GalleryResource data, int position) {
            columnComputer.resetItemView(itemView);
            columnComputer.resetPadding(itemView, position);
            bindPic(data);
            // Replaced on every bind so a recycled holder reports the data it currently shows, not
            // what it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(data);
                    }
                }
            });

        }

        /**
         * Loads the small image as a bitmap scaled to the computed item size and fit-centred, with
         * img_bg2 shown until it arrives.
         */
        public void bindPic(GalleryResource data) {
            Glide.with(itemView.getContext())
                    .load(data.small)
                    .asBitmap()
                    .override(columnComputer.getItemWidth(), columnComputer.getItemHeight())
                    .placeholder(R.drawable.img_bg2)
                    .fitCenter()
                    .into(picIV);
        }


    }

    public interface OnItemClickListener {
        void OnItemClick(GalleryResource data);
    }

}
