/*
 * Shows gallery groups (GallerySort) as a grid of cover images in a RecyclerView and reports taps
 * on a group. The constructor builds a ColumnComputer from a 172dp square picture size, the screen
 * width, 10dp spacing and 3 columns. It then sets up the grid layout and a bottom-gap decoration
 * on the given RecyclerView, so the adapter configures its own view. On each bind a Holder asks
 * that same computer to resize and pad the item view, then loads the group's icon with Glide at
 * the computed item size. The click listener must be set before holders are created, since each
 * Holder copies it once.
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
import com.lanbelio.client.gallery.bean.GallerySort;
import com.lanbelio.client.gallery.util.ColumnComputer;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册分组列表适配器
 */
public class GalleryFolderAdapter extends RecyclerView.Adapter<GalleryFolderAdapter.Holder> {

    /**
     * This is the requested column count; the grid actually uses whatever
     * columnComputer.getColumn() returns.
     */
    private static final int      COLUMN            = 3;
    private static final int      COLUMN_SPACING    = Dimensions.dip2px(10);
    private static final int      PIC_WIDTH         = Dimensions.dip2px(172);    // px
    private static final int      PIC_Height        = Dimensions.dip2px(172);    // px
    private              ColumnComputer   columnComputer;

    private RecyclerView recyclerView;
    private Context context;
    private List<GallerySort> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Puts a 10dp gap below every item and zero offsets on the left and right.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Dimensions.dip2px(context, 10);
            outRect.left = 0;
            outRect.right = 0;
        }
    };

    public GalleryFolderAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // GlobalConstants.screenWidth is read here, so it must already hold the screen width when
        // the adapter is built. The span count on the next line comes from this computer rather
        // than from COLUMN.
        columnComputer = new ColumnComputer(PIC_WIDTH, PIC_Height, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify the RecyclerView, so the
     * caller must trigger the refresh.
     */
    public void setData(List<GallerySort> datas) {
        this.datas = datas;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_folder_list_item, parent, false);

        return new Holder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GallerySort data = datas.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(GallerySort data);
    }

    /**
     * Declared as an inner class rather than static, so bind can reach the adapter's
     * columnComputer.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView picIV;
        OnItemClickListener onItemClickListener;

        /**
         * The listener is fixed per holder when it is created; a later setOnItemClickListener call
         * does not reach holders that already exist.
         */
        public Holder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            picIV = (ImageView) itemView.findViewById(R.id.pic);
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Runs on every bind, including for recycled holders, so size, padding and the click
         * target are set again for the new position and data.
         */
        public void bind(final GallerySort data, int position) {
            columnComputer.resetItemView(itemView);
            columnComputer.resetPadding(itemView, position);
            bindData(data);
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
         * Decodes the icon as a bitmap scaled to the computed item width and height, fit-centred,
         * with img_bg2 shown until it arrives.
         */
        public void bindData(GallerySort data) {
            Glide.with(itemView.getContext())
                    .load(data.icon)
                    .asBitmap()
                    .override(columnComputer.getItemWidth(), columnComputer.getItemHeight())
                    .placeholder(R.drawable.img_bg2)
                    .fitCenter()
                    .into(picIV);
        }


    }

}
