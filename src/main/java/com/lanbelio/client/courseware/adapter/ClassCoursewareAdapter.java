/*
 * Builds a date-grouped picture grid for a RecyclerView, with a separate TextView above the list
 * serving as a floating date header. appendData turns each date batch into one full-width header
 * row, one cell per picture and invisible placeholder cells, all kept in wrapperList. Every bound
 * view carries its date as content description and a tag marking it as header or not. scroll reads
 * these from the children near the top edge to set the floating header's text and offset. The
 * constructor installs the layout manager, span lookup, decoration and listeners on the
 * RecyclerView it is given.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.ClassCoursewareResource;
import com.lanbelio.client.gallery.util.ColumnComputer;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class ClassCoursewareAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<Wrapper> wrapperList = new ArrayList<>();
    private TextView outSideSticky;
    private RecyclerView recyclerView;
    /**
     * recyclerView.getTop(), re-read on every layout pass; adding it to a child's top measures
     * that child against the parent rather than the list itself.
     */
    private int offsetRecyclerViewY;
    private GridLayoutManager gridLayoutManager;
    private ColumnComputer columnComputer;

    private static final int COLUMN = 4;
    private final static int COLUMN_SPACING = Dimensions.dip2px(2);
    private static final int PIC_WIDTH = Dimensions.dip2px(172);

    private static final int PIC_Height = Dimensions.dip2px(172);

    /**
     * Tag values stored on item views; they equal Wrapper.TYPE_DATE and TYPE_PIC (1 and 2), so the
     * item decoration can compare them directly with wrapper.type.
     */
    private static final int HAS_STICKY_VIEW = 1;
    private static final int NONE_STICKY_VIEW = 2;

    public ClassCoursewareAdapter(Context context, RecyclerView recyclerView, View outSideSticky) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.outSideSticky = (TextView) outSideSticky;
        // All row and placeholder arithmetic uses columnComputer.getColumn(), computed from item
        // size, screen width, spacing and COLUMN, rather than COLUMN itself.
        columnComputer = new ColumnComputer(PIC_WIDTH, PIC_Height, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);
        gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(itemDecoration);
        initSticky();
        // Headers span the whole row and pictures one cell, so each date batch starts on a fresh
        // row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                return type == Wrapper.TYPE_DATE ? columnComputer.getColumn() : 1;
            }
        });
        hide();
    }

    /**
     * The listener is never removed, so after every layout pass the offset is refreshed and the
     * floating header recomputed without waiting for a scroll.
     */
    private void hide() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                offsetRecyclerViewY = recyclerView.getTop();
                scroll();
            }
        });
    }


    /**
     * Pictures get a 2dp bottom gap; each header after the first gets a -2dp top offset, pulling
     * it up by the same amount.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (wrapperList.get(position).type == NONE_STICKY_VIEW) {
                outRect.bottom = Dimensions.dip2px(context, 2);
            }
            if (position > 0 && wrapperList.get(position).type == HAS_STICKY_VIEW) {
                outRect.top = Dimensions.dip2px(context, -2);
            }
            outRect.left = 0;
            outRect.right = 0;
        }
    };

    /**
     * Counters that run across appends: index counts every picture cell including placeholders,
     * position counts only real pictures.
     */
    private int index;
    private int position;

    /**
     * Does not notify the adapter of the new rows; the floating header takes the first wrapper's
     * date, which exists because assembleData always adds a header.
     */
    public void appendData(String date, List<ClassCoursewareResource> datas) {
        assembleData(date, datas);
        outSideSticky.setText(wrapperList.get(0).dateStr);
    }

    /**
     * Restarts both counters so the next batch numbers its cells from zero; like appendData, it
     * does not notify the adapter.
     */
    public void clear() {
        this.index = 0;
        this.position = 0;
        wrapperList.clear();
    }

    /**
     * Hides in-list headers that have scrolled above the parent's top, so they don't show beside
     * the floating one. It also hides the floating header while item 0 still sits below the top.
     * Every child must carry an Integer tag from onCreateViewHolder.
     */
    private void showOrHideStickyInList() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if ((Integer) view.getTag() == HAS_STICKY_VIEW) {
                if (view.getTop() + offsetRecyclerViewY < 0) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == 0) {
                if (view.getTop() + offsetRecyclerViewY > 0) {
                    outSideSticky.setVisibility(View.INVISIBLE);
                } else {
                    outSideSticky.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initSticky() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scroll();
            }
        });
    }

    // Updates the text of the outside sticky header and pushes it up when the next date header arrives
    private void scroll() {
        showOrHideStickyInList();
        // The child 5px below the visible top decides the date shown, via the dateStr that
        // onBindViewHolder stored as content description.
        View stickyInfoView = recyclerView.findChildViewUnder(0, 5 - offsetRecyclerViewY);
        if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
            outSideSticky.setText(String.valueOf(stickyInfoView.getContentDescription()));
        }
        // The child just below the floating header's bottom decides whether an incoming header
        // pushes it. Example: offset 0, floating height 40, header top 25 gives dealtY = 25 - 40 =
        // -15, so the floating header moves up 15px. Once that header's top reaches 0, translation
        // resets.
        View transInfoView = recyclerView.findChildViewUnder(0, outSideSticky.getMeasuredHeight() + 1 - offsetRecyclerViewY);
        if (transInfoView != null && transInfoView.getTag() != null) {
            int transViewStatus = (int) transInfoView.getTag();
            int dealtY = transInfoView.getTop() + offsetRecyclerViewY - outSideSticky.getMeasuredHeight();
            if (transViewStatus == HAS_STICKY_VIEW) {
                if (transInfoView.getTop() + offsetRecyclerViewY > 0) {
                    outSideSticky.setTranslationY(dealtY);
                } else {
                    outSideSticky.setTranslationY(0);
                }
            } else if (transViewStatus == NONE_STICKY_VIEW) {
                outSideSticky.setTranslationY(0);
            }
        }
    }

    /**
     * Example with 4 columns and 6 pictures: a header, six pictures advancing index and position
     * by 6, then 6 % 4 = 2 left over, so 4 - 2 = 2 placeholders that advance only index. An empty
     * batch adds just a header.
     */
    private void assembleData(String date, List<ClassCoursewareResource> datas) {
        Wrapper wrapper = new Wrapper(date, Wrapper.TYPE_DATE);
        wrapper.dateStr = date;
        wrapperList.add(wrapper);
        for (int i = 0; i < datas.size(); i++) {
            Wrapper wrapper1 = new Wrapper(datas.get(i), Wrapper.TYPE_PIC);
            wrapper1.dateStr = date;
            wrapper1.index = index++;
            wrapper1.position = position++;
            wrapperList.add(wrapper1);
        }
        // fill the last row with invisible placeholders
        int numLeft = datas.size() % columnComputer.getColumn();
        int placeHolderNum = 0;
        if (numLeft == 0) {
            placeHolderNum = 0;
        } else {
            placeHolderNum = columnComputer.getColumn() - numLeft;
        }
        for (int i = 0; i < placeHolderNum; i++) {
            Wrapper wrapper1 = new Wrapper(null, Wrapper.TYPE_PIC);
            wrapper1.dateStr = date;
            wrapper1.isPlaceHolder = true;
            wrapper1.index = index++;
            wrapperList.add(wrapper1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Wrapper wrapper = wrapperList.get(position);
        return wrapper.type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (viewType == Wrapper.TYPE_DATE) {
            View view = layoutInflater.inflate(R.layout.gallery_include_class_courseware_sticky, parent, false);
            view.setTag(HAS_STICKY_VIEW);
            holder = new DateHolder(view);
        }else if (viewType == Wrapper.TYPE_PIC) {
            View view = layoutInflater.inflate(R.layout.gallery_folder_list_item, parent, false);
            view.setTag(NONE_STICKY_VIEW);
            holder = new PicHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Wrapper wrapper = wrapperList.get(position);
        if (wrapper.type == Wrapper.TYPE_PIC) {
            // Placeholders still go through bind so their cell is sized, but stay INVISIBLE;
            // visibility is set on both paths because holders are recycled.
            if (wrapper.isPlaceHolder) {
                holder.itemView.setVisibility(View.INVISIBLE);
                ((PicHolder) holder).bind(null, wrapper);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                ((PicHolder) holder).bind((ClassCoursewareResource) (wrapper.data), wrapper);
            }
        } else if (wrapper.type == Wrapper.TYPE_DATE) {
            ((DateHolder) holder).bind((String) wrapper.data);
        }
        // Each row, header or picture, carries its batch date here for scroll() to read back.
        holder.itemView.setContentDescription(wrapper.dateStr);
    }


    @Override
    public int getItemCount() {
        return wrapperList.size();
    }

    /**
     * One grid entry: data is the date String for headers, the resource for pictures and null for
     * placeholders.
     */
    class Wrapper {

        public static final int TYPE_DATE = 1;
        public static final int TYPE_PIC = 2;
        public Object data;
        public int type;
        public String dateStr;
        /**
         * index is the running cell number among picture cells; position counts real pictures
         * only, is reported on click and stays 0 for placeholders.
         */
        public int index;
        public int position;
        public boolean isPlaceHolder;

        public Wrapper(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }


    public class PicHolder extends RecyclerView.ViewHolder {

        private ImageView picIV;

        public PicHolder(View itemView) {
            super(itemView);
            picIV = (ImageView) itemView.findViewById(R.id.pic);
        }

        /**
         * Hands the cell and its running index to columnComputer first; only real resources get an
         * image and a click listener reporting their position across all appended batches.
         */
        public void bind(final ClassCoursewareResource resource, final Wrapper wrapper) {
            columnComputer.resetItemView(itemView);
            columnComputer.resetPadding(itemView, wrapper.index);
            if (resource != null) {
                bindData(resource);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.OnItemClick(resource, wrapper.position);
                        }
                    }
                });
            }
        }

        public void bindData(final ClassCoursewareResource resource) {
            // Loads small_pic as a bitmap at columnComputer's item size, showing img_bg2 until it
            // arrives.
            Glide.with(itemView.getContext())
                    .load(resource.small_pic)
                    .asBitmap()
                    .override(columnComputer.getItemWidth(), columnComputer.getItemHeight())
                    .placeholder(R.drawable.img_bg2)
                    .fitCenter()
                    .into(picIV);
        }
    }

    public class DateHolder extends RecyclerView.ViewHolder {

        private TextView dateTV;

        public DateHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.date);
        }

        public void bind(String str) {
            dateTV.setText(str);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void OnItemClick(ClassCoursewareResource bean, int position);
    }
}
