/*
 * Shows courseware folders as a grid of cards in a RecyclerView. The constructor installs a
 * GridLayoutManager whose span count comes from the static columnComputer, and adds a decoration
 * that gives each item a 10 dp bottom gap. setData supplies the list, and onBindViewHolder hands
 * each folder to Holder.bind. bind fills the card's texts, sizes its inner views as fractions of
 * the item size read back from columnComputer, and uses FolderPasswordChecker to choose which lock
 * overlays are visible. A click on a card passes its folder to the listener captured when that
 * holder was created.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.util.FolderPasswordChecker;
import com.lanbelio.client.gallery.util.ColumnComputer;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

public class CoursewareFolderAdapter extends RecyclerView.Adapter<CoursewareFolderAdapter.Holder>{

    private static final int COLUMN = 2;
    private static final int COLUMN_SPACING = Dimensions.dip2px(10);
    private static final int FOLDER_WIDTH = Dimensions.dip2px(172);
    private static final int FOLDER_Height = Dimensions.dip2px(142);



    /**
     * Shared by every instance and by getPageItemCount. It is built once at class initialisation,
     * so it uses whatever GlobalConstants.screenWidth held at that moment, together with the
     * 172x142 dp item size, the 10 dp spacing and the two-column value.
     */
    public static ColumnComputer columnComputer = new ColumnComputer(FOLDER_WIDTH, FOLDER_Height, GlobalConstants.screenWidth, COLUMN_SPACING, COLUMN);


    private List<CoursewareFolder> datas;
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    private Context context;
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // context is assigned in the constructor before this decoration is added, so it is set
            // by the time RecyclerView asks for offsets. Only the bottom edge of the offset is
            // assigned.
            outRect.bottom = Dimensions.dip2px(context, 10);//bottom spacing
        }
    };
    /**
     * When the computed column count exceeds COLUMN, this adds one to the count and then rounds up
     * to the next multiple of the column count. With 4 columns, 5 becomes 6 and then 8, and 8
     * becomes 9 and then 12, so at least one slot is always added. With COLUMN columns or fewer,
     * the count is returned unchanged.
     */
    public static int getPageItemCount(int oriCount) {
        int oriCountReset = oriCount;
        if(columnComputer.getColumn()> COLUMN) {
            oriCountReset++;
            while(oriCountReset % columnComputer.getColumn() != 0) {
                oriCountReset++;
            }
        }
        return oriCountReset;
    }
    public CoursewareFolderAdapter(Context context, RecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;

        // The span count is passed by value here, so a later change in columnComputer's column
        // count does not reach a layout manager that already exists.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnComputer.getColumn());
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(itemDecoration);
    }


    /**
     * Only stores the reference and sends no change notification. getItemCount and
     * onBindViewHolder read this list directly, so it must be set before the RecyclerView lays
     * out.
     */
    public void setData(List<CoursewareFolder> datas) {
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.courseware_folder_list_item, parent, false);
        // The listener is captured when the holder is created. setOnItemClickListener therefore
        // has to be called before the first holders are made for clicks on them to reach it.
        return new CoursewareFolderAdapter.Holder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CoursewareFolder data = datas.get(position);
        holder.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder{
        //xml
        private TextView nameTV;
        private TextView numberTV;
        private TextView teacherTV;
        private TextView totalTV;
        private TextView modTimeTV;
        private View folderbgV;//背景
        private View lockedFrameV;
        private View lockedV;
        private View unlockedV;

        private View frameV;
        private View frameMainV;
        private View totalFrameV;
        //other
        OnItemClickListener onItemClickListener;
        public Holder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            nameTV = (TextView) itemView.findViewById(R.id.name);
            numberTV = (TextView) itemView.findViewById(R.id.number);
            teacherTV = (TextView) itemView.findViewById(R.id.teacher);
            totalTV = (TextView) itemView.findViewById(R.id.total);
            modTimeTV = (TextView) itemView.findViewById(R.id.modTime);
            frameV = itemView.findViewById(R.id.frame);
            frameMainV = itemView.findViewById(R.id.frameMain);
            folderbgV = (ImageView) itemView.findViewById(R.id.folderbg);
            lockedFrameV = itemView.findViewById(R.id.lockedFrame);
            lockedV = itemView.findViewById(R.id.locked);
            totalFrameV = itemView.findViewById(R.id.totalFrame);
            unlockedV = itemView.findViewById(R.id.unlocked);


            this.onItemClickListener = onItemClickListener;
        }
        private int cWidth;
        private int cHeight;
        public void bind(final CoursewareFolder data, int position) {
            nameTV.setText(data.name);
            numberTV.setText(data.no);
            final String name;
            // The teacher line is the username alone, or "username / rname" when rname is
            // non-empty; for example, username A and rname B give "A / B".
            if(!TextUtils.isEmpty(data.rname)) {
                name = data.username + " / " + data.rname;
            }else {
                name = data.username;
            }
            teacherTV.setText(name);
            totalTV.setText(data.total + "个");
            modTimeTV.setText(data.mod_time);
            // Sizes are re-applied on every bind. Padding is recomputed for this position because
            // a recycled view may last have shown another position.
            resetFrameSize();
            columnComputer.resetPadding(itemView, position);

            FolderPasswordChecker folderPasswordCheck = new FolderPasswordChecker();
            int state = folderPasswordCheck.checkNeedPassword(data);
            // Only the three STATE_ values are handled. Any other value leaves the three views as the
            // recycled holder last set them.
            if(state == FolderPasswordChecker.STATE_NO_PASSWORD){
                //不需要密码
                folderbgV.setVisibility(View.GONE);
                lockedFrameV.setVisibility(View.GONE);
                unlockedV.setVisibility(View.GONE);
            }else if(state == FolderPasswordChecker.STATE_PASSWORD_NEED){
                //需要密码但未验证
                folderbgV.setVisibility(View.VISIBLE);
                lockedFrameV.setVisibility(View.VISIBLE);
                unlockedV.setVisibility(View.GONE);
            }else if(state == FolderPasswordChecker.STATE_PASSWORD_SAVED){
                //需要密码并且已经验证
                folderbgV.setVisibility(View.GONE);
                lockedFrameV.setVisibility(View.GONE);
                unlockedV.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind and captures this bind's data, so a recycled view
            // reports the folder it now shows. With no listener registered, the click does
            // nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null) {
                        onItemClickListener.OnItemClick(data);
                    }
                }
            });
        }

        /**
         * Copies the item size from columnComputer onto frameMainV and places the texts with
         * margins that are fixed fractions of that size. The casts require these views to sit in a
         * RelativeLayout, and lockedV in a LinearLayout.
         */
        private void resetFrameSize() {

            columnComputer.resetItemView(itemView);
            cWidth = columnComputer.getItemWidth();
            cHeight = columnComputer.getItemHeight();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameMainV.getLayoutParams();
            layoutParams.width = cWidth;
            layoutParams.height = cHeight;
            frameMainV.setLayoutParams(layoutParams);

            // Left padding is 30/500 of the width, truncated to int; for example, 250 px wide
            // gives 15 px.
            frameV.setPadding((int) (30.0 *  cWidth / 500.0), 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) nameTV.getLayoutParams();
            // Vertical margins are fractions of cHeight over 405, truncated. With cHeight 405 px
            // the name sits 104 px down, the number 20 px, the teacher 140 px up, and total and
            // time 33 px above the bottom. At 202 px these become 51, 9, 69 and 16.
            layoutParams1.topMargin = (int) (104.0 * cHeight / 405.0);
            nameTV.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) numberTV.getLayoutParams();
            layoutParams2.topMargin = (int) (20.0 * cHeight / 405.0);
            numberTV.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) teacherTV.getLayoutParams();
            layoutParams3.bottomMargin = (int) (140.0 * cHeight / 405.0);
            teacherTV.setLayoutParams(layoutParams3);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) totalFrameV.getLayoutParams();
            layoutParams4.bottomMargin = (int) (cHeight * 33.0 / 405.0);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            totalFrameV.setLayoutParams(layoutParams4);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) modTimeTV.getLayoutParams();
            layoutParams6.bottomMargin = (int) (cHeight * 33.0 / 405.0);
            modTimeTV.setLayoutParams(layoutParams6);
            int lockedHeight = 283;
            // The locked icon's top margin divides by 283 instead of 405; cHeight 283 gives 45 px
            // and cHeight 405 gives 64 px.
            int lockedMarginTop = (int) (45.0 * cHeight / lockedHeight);
            LinearLayout.LayoutParams LockedlayoutParams = (LinearLayout.LayoutParams) lockedV.getLayoutParams();
            LockedlayoutParams.topMargin = lockedMarginTop;
            lockedV.setLayoutParams(LockedlayoutParams);
        }
    }


    /**
     * Receives the folder bound to the clicked card.
     */
    public interface OnItemClickListener {
        public void OnItemClick(CoursewareFolder data);
    }

    /**
     * Reaches only holders created after this call, since each holder keeps the listener it was
     * constructed with.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
