/*
 * Shows a list of CoursewareResource thumbnails, each loaded at 60dp, with a border visible only
 * on the item whose position equals index. setDatas and setIndex each trigger a full rebind. A
 * click reports the item and its position to the listener, but does not itself change index; the
 * highlight moves only through setIndex.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class CourseImageThumbnailAdapter extends RecyclerView.Adapter<CourseImageThumbnailAdapter.Holder> {

    private Context context;

    private RecyclerView recyclerView;

    /**
     * setDatas assigns the caller's list directly, replacing this empty default.
     */
    private List<CoursewareResource> datas = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    /**
     * Starts at 1, so until setIndex is called the second item (position 1) is the one bordered.
     */
    private int index = 1;

    public CourseImageThumbnailAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.recyclerView.addItemDecoration(itemDecoration);
    }


    /**
     * Every item, the last included, gets a 10dp gap on its right.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = Dimensions.dip2px(context, 10);
        }
    };

    public void setDatas(List<CoursewareResource> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public void setIndex(int index) {
        this.index = index;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.courseware_image_thumbnail_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CoursewareResource data = datas.get(position);
        holder.bindData(data, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class Holder extends RecyclerView.ViewHolder {

        private ImageView picIV;
        private View borderV;

        public Holder(View itemView) {
            super(itemView);
            picIV = (ImageView) itemView.findViewById(R.id.pic);
            borderV = itemView.findViewById(R.id.border);
        }

        /**
         * The border is set on both branches because holders are recycled, and the click listener
         * is replaced on each bind so it reports this bind's data and position.
         */
        public void bindData(final CoursewareResource data, final int position) {
            int cWidth = Dimensions.dip2px(60);
            int cHeight = Dimensions.dip2px(60);
            Glide.with(itemView.getContext())
                    .load(data.url)
                    .asBitmap()
                    .override(cWidth, cHeight)
                    .placeholder(R.drawable.img_bg2)
                    .centerCrop()
                    .into(picIV);
            if (CourseImageThumbnailAdapter.this.index == position) {
                borderV.setVisibility(View.VISIBLE);
            } else {
                borderV.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(data, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(CoursewareResource bean, int position);
    }
}
