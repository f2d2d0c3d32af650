/*
 * Shows courseware resources in a grid grouped under date headers: each Wrapper in the list is
 * either a full-row date header (TYPE_DATE) or a resource cell (TYPE_PIC_DATA), and
 * getItemViewType reads that type to choose both the span and the holder. The constructor installs
 * a GridLayoutManager whose column count comes from the shared static columnComputer, plus a 15dp
 * bottom spacing decoration. Callers fill the list with setData or addData, and onBindViewHolder
 * hands headers to DateHolder and resources to Holder. Holder reads the adapter's list back to
 * find its place inside its date group, which it passes to columnComputer.resetPadding.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.gallery.util.ColumnComputer;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class CoursewareResourceLastAdapter extends RecyclerView.Adapter {


    private Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    /**
     * Baseline column count: passed to ColumnComputer and compared against in getPageItemCount.
     */
    private static final int COLUMN = 2;
    private static final int COLUMN_SPACING = Dimensions.dip2px(10);
    private static final int RESOURCE_WIDTH = Dimensions.dip2px(172);
    private static final int RESOURCE_HEIGHT = Dimensions.dip2px(142);
    /**
     * Built once when the class loads, so it uses GlobalConstants.screenWidth as it stands at that
     * moment; being static and public, its column count is shared by every instance and by
     * getPageItemCount.
     */
    public static ColumnComputer columnComputer = new ColumnComputer(RESOURCE_WIDTH, RESOURCE_HEIGHT, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);
    /**
     * Mixed list of date headers and resource cells in display order; its size is the item count.
     */
    private List<Wrapper> datas = new ArrayList<>();

    public CoursewareResourceLastAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        // Date headers span the whole row, so each group's resources begin on a fresh row; every
        // other item takes one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = getItemViewType(position);
                if (itemType == Wrapper.TYPE_DATE) {
                    return columnComputer.getColumn();
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    // 获取整个页面实际的数量
    public static int getPageItemCount(int oriCount) {
        // Only when columnComputer yields more than COLUMN columns is the count raised to a
        // multiple of that column count, and the do-while adds at least one first: with 3 columns,
        // 7 becomes 9 and 6 also becomes 9. With 2 or fewer columns the input is returned
        // unchanged.
        int reCount = oriCount;
        if (columnComputer.getColumn() > COLUMN) {
            do {
                reCount++;
            } while (reCount % columnComputer.getColumn() != 0);
        }
        return reCount;
    }

    @Override
    public int getItemViewType(int pos) {
        // Assumes pos is inside datas; the Wrapper's own type is the view type, so it must be
        // TYPE_DATE or TYPE_PIC_DATA for onCreateViewHolder to return a holder.
        Wrapper wrapper = datas.get(pos);
        return wrapper.type;
    }

    public void setData(List<Wrapper> datas) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // in the adapter.
        this.datas = datas;
    }

    public void addData(List<Wrapper> datas) {
        // Recreates the list if setData was given null, then appends in order.
        if (this.datas == null) {
            this.datas = new ArrayList<Wrapper>();
        }
        this.datas.addAll(datas);
    }

    public List<Wrapper> getDatas() {
        return datas;
    }

    public static class Wrapper {
        public static final int TYPE_DATE = 1;
        public static final int TYPE_PIC_DATA = 2;
        public String dateStr;
        public CoursewareResource coursewareResource;

        /**
         * Stays -1 unless set, and -1 matches neither view type.
         */
        public int type = -1;
        public int clickRealPosition = -1;
        /**
         * Only read for date headers, where DateHolder prints it.
         */
        public int num = 0;// 资源个数
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder tHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Log.d("LastResource", "onCreateViewHolder" + viewType);
        if (viewType == Wrapper.TYPE_DATE) {
            View view;
            view = layoutInflater.inflate(R.layout.courseware_folder_list_item_date, parent, false);
            tHolder = new DateHolder(view);
        } else if (viewType == Wrapper.TYPE_PIC_DATA) {
            View view;
            view = layoutInflater.inflate(R.layout.courseware_resource_list_item, parent, false);
            tHolder = new Holder(view, onItemClickListener);
        } else {
            // Any other view type gets no holder.
            tHolder = null;
        }
        return tHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on onCreateViewHolder having built a DateHolder for TYPE_DATE and a
        // Holder for TYPE_PIC_DATA.
        final Wrapper data = datas.get(position);
        int viewType = getItemViewType(position);
        if (viewType == Wrapper.TYPE_DATE) {
            DateHolder dateHolder = (DateHolder) holder;
            dateHolder.bind(data.dateStr, data.num, position);
        } else if (viewType == Wrapper.TYPE_PIC_DATA) {
            Holder myHolder = (Holder) holder;
            myHolder.bind(data.coursewareResource, position);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Non-static so that bind can scan the adapter's datas for the preceding date header.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private View picFrameV;
        private ImageView picIV;
        private TextView numTV;
        private View vedioFrameV;
        private TextView duringTV;
        private ImageView vedioIV;
        private View frameMainV;
        private TextView titleTV;
        private View fileFrameV;
        private ImageView fileIV;
        private TextView fileSizeTV;
        private View picNumFrameV;
        /**
         * Captured at creation, from the adapter's field as it was at that time.
         */
        OnItemClickListener onItemClickListener;

        private int leftPaddingRight;
        private int rightPaddingLeft;
        /**
         * Cell size last read from columnComputer in resetFrameSize.
         */
        private int cWidth;
        private int cHeight;

        public Holder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            picFrameV = itemView.findViewById(R.id.picFrame);
            picIV = (ImageView) itemView.findViewById(R.id.pic);
            numTV = (TextView) itemView.findViewById(R.id.num);
            vedioFrameV = itemView.findViewById(R.id.vedioFrame);
            duringTV = (TextView) itemView.findViewById(R.id.during);
            vedioIV = (ImageView) itemView.findViewById(R.id.vedio);
            frameMainV = itemView.findViewById(R.id.frameMain);
            titleTV = (TextView) itemView.findViewById(R.id.title);
            fileFrameV = itemView.findViewById(R.id.fileFrame);
            fileIV = (ImageView) itemView.findViewById(R.id.file);
            fileSizeTV = (TextView) itemView.findViewById(R.id.fileSize);
            picNumFrameV = itemView.findViewById(R.id.picNumFrame);
            this.onItemClickListener = onItemClickListener;
        }

        public void bind(final CoursewareResource data, int position) {
            // Hides all three frames first because holders are recycled: a view that last showed a
            // video would otherwise keep its video frame when bound to a picture. A resource that
            // is none of picture, video or file shows only its title.
            allGone();
            if (data.isPic()) {
                bindPic(data);
            } else if (data.isVedio()) {
                bindVedio(data);
            } else if (data.isFile()) {
                bindFile(data);
            }
            titleTV.setText(data.name);
            resetFrameSize();
            Log.d("LastAdapter", "getLayoutPosition() = " + getLayoutPosition() + "position=" + position);

            // Walks back from this item to the nearest date header; the distance is the item's
            // place within its group. With a header at 4 and this item at 7, virtualPosition is 2;
            // with no header before it, myDatePosition stays -1 and virtualPosition equals
            // position.
            int myDatePosition = -1;
            for (int i = position - 1; i >= 0; i--) {
                Wrapper wrapper = datas.get(i);
                if (wrapper.type == Wrapper.TYPE_DATE) {
                    myDatePosition = i;
                    break;
                }
            }
            int virtualPosition = position - myDatePosition - 1;
            columnComputer.resetPadding(itemView, virtualPosition);
            // A new listener is set on every bind so the click reports the resource bound now, not
            // one from an earlier bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(data);
                    }
                }
            });
        }

        public void bindPic(CoursewareResource data) {
            picFrameV.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(data.url).asBitmap().placeholder(R.drawable.img_bg2).centerCrop().into(picIV);
            // The count badge appears only for more than one picture; its visibility is set both
            // ways because the view is reused.
            if (data.total > 1) {
                picNumFrameV.setVisibility(View.VISIBLE);
                numTV.setText(Integer.toString(data.total));
            } else {
                picNumFrameV.setVisibility(View.GONE);
            }
        }

        public void bindVedio(CoursewareResource data) {
            vedioFrameV.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(data.coverurl).asBitmap().placeholder(R.drawable.img_bg2).centerCrop().into(vedioIV);
            duringTV.setText(DateUtils.getTimeHMS(data.getDuration()));
        }

        public void bindFile(CoursewareResource data) {
            fileFrameV.setVisibility(View.VISIBLE);
            // The Word icon is the default, so a file that is not PDF, Excel or Word still shows
            // it.
            int resId = R.drawable.icon_couserware_word;
            if (data.isPDF()) {
                resId = R.drawable.icon_couserware_pdf;
            } else if (data.isExcel()) {
                resId = R.drawable.icon_couserware_excel;
            } else if (data.isWord()) {
                resId = R.drawable.icon_couserware_word;
            }
            fileIV.setImageResource(resId);
            fileSizeTV.setText(data.getFileSizeWithUnit());
        }

        private void allGone() {
            vedioFrameV.setVisibility(View.GONE);
            picFrameV.setVisibility(View.GONE);
            fileFrameV.setVisibility(View.GONE);
        }


        private void resetFrameSize() {
            // Width and height come from columnComputer after resetItemView; frameMain's params
            // are cast to LinearLayout.LayoutParams, so in the layout its parent must be a
            // LinearLayout.
            columnComputer.resetItemView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT);
            cWidth = columnComputer.getItemWidth();
            cHeight = columnComputer.getItemHeight();

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameMainV.getLayoutParams();
            lp.width = cWidth;
            lp.height = cHeight;
            frameMainV.setLayoutParams(lp);
        }


    }

    public static class DateHolder extends RecyclerView.ViewHolder {
        public TextView dateTv;
        public TextView courseNumTV;
        public View topSpacingV;

        public DateHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.dateTv);
            courseNumTV = (TextView) itemView.findViewById(R.id.courseNumTV);
            topSpacingV = itemView.findViewById(R.id.topSpacingV);
        }

        public void bind(String dateStr, int num, int pos) {
            // An empty or null date leaves the previous text in place.
            if (!TextUtils.isEmpty(dateStr)) {
                dateTv.setText(dateStr);
            }
            courseNumTV.setText(num + "个课件");
            // Only the first item of the list drops the top spacing.
            if (pos == 0) {
                topSpacingV.setVisibility(View.GONE);
            } else {
                topSpacingV.setVisibility(View.VISIBLE);
            }
        }

    }


    public interface OnItemClickListener {
        void OnItemClick(CoursewareResource data);
    }

    /**
     * Gives every item, headers included, a 15dp bottom gap.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Dimensions.dip2px(context, 15);
        }
    };
}
