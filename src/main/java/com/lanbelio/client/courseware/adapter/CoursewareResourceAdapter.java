/*
 * Shows courseware resources (pictures, videos and files) as a grid in a RecyclerView, set up like
 * the folder grid but with a 15 dp bottom gap per item. Each bind first hides all three type
 * frames, then shows only the one matching the resource and fills it. Pictures get a Glide-loaded
 * thumbnail with a count badge, videos a cover and formatted duration, and files a type icon and
 * size text. The title is set for every resource, the main frame is resized from the static
 * columnComputer, and a click passes the resource to the listener captured when the holder was
 * created.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class CoursewareResourceAdapter extends RecyclerView.Adapter<CoursewareResourceAdapter.Holder>{

    private static final int COLUMN = 2;
    private static final int COLUMN_SPACING = Dimensions.dip2px(10);
    private static final int RESOURCE_WIDTH = Dimensions.dip2px(172);
    private static final int RESOURCE_HEIGHT = Dimensions.dip2px(142);

    /**
     * This is static and separate from the folder adapter's computer, though built from the same
     * sizes. It is fixed at class initialisation from the screen width held in GlobalConstants at
     * that time.
     */
    public static ColumnComputer columnComputer = new ColumnComputer(RESOURCE_WIDTH, RESOURCE_HEIGHT, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);


    private List<CoursewareResource> datas;
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    private Context context;
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Dimensions.dip2px(context, 15);//bottom spacing
        }
    };

    /**
     * Same rounding as the folder adapter: above two columns the count gains at least one slot and
     * is rounded up to a multiple of the column count. For example, 6 with 3 columns becomes 7 and
     * then 9.
     */
    public static int getPageItemCount(int oriCount) {
        int oriCountReset = oriCount;
        if(columnComputer.getColumn() > COLUMN) {
            oriCountReset++;
            while(oriCountReset % columnComputer.getColumn() != 0) {
                oriCountReset++;
            }
        }
        return oriCountReset;
    }

    public CoursewareResourceAdapter(Context context, RecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }


    /**
     * Stored without any notification. It must be set before the first layout, because
     * getItemCount reads it directly.
     */
    public void setData(List<CoursewareResource> datas) {
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.courseware_resource_list_item, parent, false);
        // The listener in effect now is baked into the holder; a later setOnItemClickListener does
        // not reach holders already created.
        return new CoursewareResourceAdapter.Holder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CoursewareResource data = datas.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder{
        //pic
        private View picFrameV;
        private ImageView picIV;
        private View picNumFrameV;
        private TextView numTV;
        //vedio
        private View vedioFrameV;
        private TextView duringTV;
        private ImageView vedioIV;
        //file
        private View fileFrameV;
        private ImageView fileIV;
        private TextView fileSizeTV;
        //name
        private View frameMainV;
        private TextView titleTV;

        private int cWidth;
        private int cHeight;

        private int leftPaddingRight;
        private int rightPaddingLeft;

        //other
        OnItemClickListener onItemClickListener;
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
            // Hiding every frame first stops a recycled holder from still showing the frame of the
            // type it last displayed. If none of isPic, isVedio or isFile is true, all three stay
            // hidden and only the title remains.
            allGone();
            if(data.isPic()){
                bindPic(data);
            }else if(data.isVedio()){
                bindVedio(data);
            }else if(data.isFile()){
                bindFile(data);
            }
            titleTV.setText(data.name);
            resetFrameSize();
            columnComputer.resetPadding(itemView, position);
            // Rebuilt on each bind so the click reports the resource this view currently shows;
            // with no listener the click is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null) {
                        onItemClickListener.OnItemClick(data);
                    }
                }
            });
        }

        public void bindPic(CoursewareResource data) {
            picFrameV.setVisibility(View.VISIBLE);
            // Loads data.url as a bitmap, showing img_bg2 until it arrives, and crops it to fill
            // picIV.
            Glide.with(itemView.getContext())
                    .load(data.url)
                    .asBitmap()
                    .placeholder(R.drawable.img_bg2)
                    .centerCrop()
                    .into(picIV);

            // The count badge appears only for more than one picture; for example, total 3 shows
            // "3". Both branches set visibility, so a badge left over from a recycled view is
            // reset.
            if(data.total > 1) {
                picNumFrameV.setVisibility(View.VISIBLE);
                numTV.setText(Integer.toString(data.total));
            }else {
                picNumFrameV.setVisibility(View.GONE);
            }
        }

        public void bindVedio(CoursewareResource data) {
            vedioFrameV.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(data.coverurl)
                    .asBitmap()
                    .placeholder(R.drawable.img_bg2)
                    .centerCrop()
                    .into(vedioIV);
            // The resource's duration is formatted by DateUtils.getTimeHMS for the overlay text.
            duringTV.setText(DateUtils.getTimeHMS(data.getDuration()));
        }
        public void bindFile(CoursewareResource data) {
            fileFrameV.setVisibility(View.VISIBLE);
            // The Word icon is the default and is kept when no type check matches. PDF is tested
            // before Excel and Word, so the first true check picks the icon.
            int fileImageId = R.drawable.icon_couserware_word;
            if(data.isPDF()) {
                fileImageId = R.drawable.icon_couserware_pdf;
            }else if(data.isExcel()) {
                fileImageId = R.drawable.icon_couserware_excel;
            }else if(data.isWord()) {
                fileImageId = R.drawable.icon_couserware_word;
            }
            fileIV.setImageResource(fileImageId);
            fileSizeTV.setText(data.getFileSizeWithUnit());
        }

        private void allGone() {
            vedioFrameV.setVisibility(View.GONE);
            picFrameV.setVisibility(View.GONE);
            fileFrameV.setVisibility(View.GONE);
        }


        private void resetFrameSize() {

            // Here resetItemView is called with a WRAP_CONTENT height, unlike the one-argument call
            // in the folder adapter. The item's size is then read back from columnComputer.
            columnComputer.resetItemView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT);
            cWidth = columnComputer.getItemWidth();
            cHeight = columnComputer.getItemHeight();

            // Only frameMainV takes the computed width and height. The cast requires it to sit
            // inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameMainV.getLayoutParams();
            layoutParams.width = cWidth;
            layoutParams.height = cHeight;
            frameMainV.setLayoutParams(layoutParams);

        }
    }


    /**
     * Receives the resource bound to the clicked item.
     */
    public interface OnItemClickListener {
        public void OnItemClick(CoursewareResource data);
    }

    /**
     * Reaches only holders created after this call, because the listener is passed in at holder
     * construction.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
