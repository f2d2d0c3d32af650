/*
 * Lays out a combined search result as up to four sections in fixed order: folders, pictures,
 * videos, files. setData stores the result and flattens it into a Wrapper list, where each
 * non-empty section becomes a top bar, its items, invisible placeholders that round the item count
 * up to a full row, a bottom bar and a divider; it then installs a span lookup so the three bar
 * kinds fill a whole row. The column count comes from CoursewareFolderAdapter's shared
 * columnComputer. Items reuse the CoursewareFolderAdapter and CoursewareResourceAdapter holders,
 * while clicks on items and bars all go to one listener that receives the Wrapper.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CoursewareSearchResult;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSearchAllAdapter extends RecyclerView.Adapter {


    private Context context;
    private RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;
    /**
     * Kept as a field so setData can attach the span lookup after the data is built.
     */
    private GridLayoutManager gridLayoutManager;

    private CoursewareSearchResult result;
    private List<Wrapper> datas = new ArrayList<>();

    public CoursewareSearchAllAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Span count is shared with CoursewareFolderAdapter through its static columnComputer; no
        // span lookup exists until setData.
        gridLayoutManager = new GridLayoutManager(context, CoursewareFolderAdapter.columnComputer.getColumn());

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setData(CoursewareSearchResult result) {
        this.result = result;
        // assembleData appends to datas, and the lookup installed afterwards reads view types from
        // that list.
        assembleData();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Bars take the whole row, so every section starts and ends on rows of its own;
                // item cells and placeholders take one cell.
                int itemType = getItemViewType(position);
                if (itemType == Wrapper.TYPE_BAR_TOP
                        || itemType == Wrapper.TYPE_BAR_BOTTOM
                        || itemType == Wrapper.TYPE_BAR_DIVIDING
                        ) {
                    return CoursewareFolderAdapter.columnComputer.getColumn();
                } else {
                    return 1;
                }

            }
        });
    }


    /**
     * Flat list entry: type is the view type and barType tells a bar which section it belongs to.
     * Bars leave data null, and placeholders carry only type and isPlaceHolder.
     */
    public class Wrapper {
        public int type;
        public static final int TYPE_FOLDER = 1;
        public static final int TYPE_PIC = 2;
        public static final int TYPE_VEDIO = 3;
        public static final int TYPE_FILE = 7;

        public static final int TYPE_BAR_TOP = 4;
        public static final int TYPE_BAR_BOTTOM = 5;
        public static final int TYPE_BAR_DIVIDING = 6;


        public Object data;
        public int index;//position 在各个类别中的位置
        public int barType;//barTop的类别 文件夹 图片 视频 文件
        public int typeDataNum;//barTop 相同类别数据的数量
        public boolean isPlaceHolder;//各个类别中填充的占位的
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemViewType(int pos) {
        Wrapper wrapper = datas.get(pos);
        return wrapper.type;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }


    /**
     * The order of these calls is the order the sections appear on screen.
     */
    private void assembleData() {
        assembleFolderData(result.folderlist, Wrapper.TYPE_FOLDER, result.folder_total);
        assembleFolderData(result.imagelist, Wrapper.TYPE_PIC, result.image_total);
        assembleFolderData(result.videolist, Wrapper.TYPE_VEDIO, result.video_total);
        assembleFolderData(result.filelist, Wrapper.TYPE_FILE, result.file_total);
    }

    private void assembleFolderData(List<? extends Object> list, int dataType, int dataTotal) {
        // A null or empty list adds nothing, not even its bars.
        if (list == null || list.size() == 0) {
            return;
        }
        int acture = 0;
        Wrapper barTopWrapper = new Wrapper();
        barTopWrapper.type = Wrapper.TYPE_BAR_TOP;
        barTopWrapper.barType = dataType;
        datas.add(barTopWrapper);
        // typeDataNum takes the total from the result, not the list size, so the header can show
        // more than the items listed.
        barTopWrapper.typeDataNum = dataTotal;
        for (int i = 0; i < list.size(); i++) {
            acture++;//实际上数据
            Object object = list.get(i);
            Wrapper wrapper = new Wrapper();
            wrapper.type = dataType;
            wrapper.data = object;
            // index is the item's place within its own section and is passed to the holder's bind
            // instead of the adapter position.
            wrapper.index = i;
            datas.add(wrapper);
        }
        // Pads with placeholders up to a multiple of the column count: 5 items with 3 columns give
        // 5 % 3 = 2, so needAdd is 1 and the section holds 6 cells; 6 items need none.
        // Placeholders keep the section's data type so they get the same holder and span as real
        // items.
        int needMod = CoursewareFolderAdapter.columnComputer.getColumn();
        if (acture % needMod > 0) {
            int needAdd = needMod - (acture % needMod);
            for (int j = 0; j < needAdd; j++) {
                Wrapper wrapper = new Wrapper();
                wrapper.type = dataType;
                wrapper.isPlaceHolder = true;
                datas.add(wrapper);
            }
        }

        // Every non-empty section closes with a bottom bar and then a divider, so the last section
        // also ends with a divider.
        Wrapper barBottomWrapper = new Wrapper();
        barBottomWrapper.type = Wrapper.TYPE_BAR_BOTTOM;
        barBottomWrapper.barType = dataType;
        datas.add(barBottomWrapper);

        Wrapper barDividingWrapper = new Wrapper();
        barDividingWrapper.type = Wrapper.TYPE_BAR_DIVIDING;
        barDividingWrapper.barType = dataType;
        datas.add(barDividingWrapper);
    }


    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type returns null.
        RecyclerView.ViewHolder tHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == Wrapper.TYPE_FOLDER) {
            View view = layoutInflater.inflate(R.layout.courseware_folder_list_item, parent, false);
            // Item holders get a null listener; clicks are wired in bind instead.
            tHolder = new CoursewareFolderAdapter.Holder(view, null);
        } else if (viewType == Wrapper.TYPE_PIC || viewType == Wrapper.TYPE_VEDIO || viewType == Wrapper.TYPE_FILE) {
            View view = layoutInflater.inflate(R.layout.courseware_resource_list_item, parent, false);
            tHolder = new CoursewareResourceAdapter.Holder(view, null);
        } else if (viewType == Wrapper.TYPE_BAR_TOP) {
            View view = layoutInflater.inflate(R.layout.courseware_search_all_list_bar_item_top, parent, false);
            tHolder = new BarTopHolder(view);
        } else if (viewType == Wrapper.TYPE_BAR_BOTTOM) {
            View view = layoutInflater.inflate(R.layout.courseware_search_all_list_bar_item_bottom, parent, false);
            tHolder = new BarBottomHolder(view);
        } else if (viewType == Wrapper.TYPE_BAR_DIVIDING) {
            // The divider is a bare View created in code; its size and colour are applied in
            // DividingHolder.bind.
            View view = new View(context);
            tHolder = new DividingHolder(view);
        }
        return tHolder;
    }


    private void bind(RecyclerView.ViewHolder tHolder, int position) {
        final Wrapper wrapper = datas.get(position);
        if (wrapper.type == Wrapper.TYPE_FOLDER) {
            CoursewareFolderAdapter.Holder holder = (CoursewareFolderAdapter.Holder) tHolder;
            // Placeholders are INVISIBLE rather than GONE, so they still take their cell;
            // visibility is reset both ways because holders are recycled between real items and
            // placeholders.
            if (wrapper.isPlaceHolder) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                CoursewareFolder data = (CoursewareFolder) wrapper.data;
                holder.bind(data, wrapper.index);
            }
        } else if (wrapper.type == Wrapper.TYPE_PIC || wrapper.type == Wrapper.TYPE_VEDIO || wrapper.type == Wrapper.TYPE_FILE) {
            CoursewareResourceAdapter.Holder holder = (CoursewareResourceAdapter.Holder) tHolder;
            if (wrapper.isPlaceHolder) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                CoursewareResource data = (CoursewareResource) wrapper.data;
                holder.bind(data, wrapper.index);
            }
        } else if (wrapper.type == Wrapper.TYPE_BAR_TOP) {
            BarTopHolder holder = (BarTopHolder) tHolder;
            holder.bind(wrapper);
        } else if (wrapper.type == Wrapper.TYPE_BAR_BOTTOM) {
            BarBottomHolder holder = (BarBottomHolder) tHolder;
            holder.bind(wrapper);
        } else if (wrapper.type == Wrapper.TYPE_BAR_DIVIDING) {
            DividingHolder holder = (DividingHolder) tHolder;
            holder.bind(wrapper);
        }

        // Registered after the holder's own bind, so the view, which keeps a single click
        // listener, ends up with this one; the listener receives the whole Wrapper.
        if (wrapper.type == Wrapper.TYPE_FOLDER
                || wrapper.type == Wrapper.TYPE_PIC
                || wrapper.type == Wrapper.TYPE_VEDIO
                || wrapper.type == Wrapper.TYPE_FILE) {
            tHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(wrapper);
                    }
                }
            });
        }
    }


    class BarTopHolder extends RecyclerView.ViewHolder {

        private TextView typeTV;
        private TextView numTV;
        private View showAllFrameV;

        public BarTopHolder(View itemView) {
            super(itemView);
            typeTV = (TextView) itemView.findViewById(R.id.type);
            numTV = (TextView) itemView.findViewById(R.id.num);
            showAllFrameV = itemView.findViewById(R.id.showAllFrame);
        }

        /**
         * The header label follows barType; an unknown barType leaves it empty.
         */
        public void bind(final Wrapper wrapper) {
            String typeStr = "";
            if (Wrapper.TYPE_FOLDER == wrapper.barType) {
                typeStr = "相关文件夹";
            } else if (Wrapper.TYPE_PIC == wrapper.barType) {
                typeStr = "相关图片";
            } else if (Wrapper.TYPE_VEDIO == wrapper.barType) {
                typeStr = "相关视频";
            } else if (Wrapper.TYPE_FILE == wrapper.barType) {
                typeStr = "相关文件";
            }
            typeTV.setText(typeStr);
            numTV.setText("( " + wrapper.typeDataNum + " )");
            showAllFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show-all reports the click only when the section's total is above zero.
                    if (onItemClickListener != null && wrapper.typeDataNum > 0) {
                        onItemClickListener.OnItemClick(wrapper);
                    }
                }
            });
        }

    }


    class BarBottomHolder extends RecyclerView.ViewHolder {

        private TextView showMoreTV;

        public BarBottomHolder(View itemView) {
            super(itemView);
            showMoreTV = (TextView) itemView.findViewById(R.id.showMore);
        }

        /**
         * Unlike the top bar, the whole bottom bar is clickable and reports with no count check.
         */
        public void bind(final Wrapper wrapper) {
            String typeStr = "";
            if (Wrapper.TYPE_FOLDER == wrapper.barType) {
                typeStr = "查看更多文件夹";
            } else if (Wrapper.TYPE_PIC == wrapper.barType) {
                typeStr = "查看更多图片";
            } else if (Wrapper.TYPE_VEDIO == wrapper.barType) {
                typeStr = "查看更多视频";
            } else if (Wrapper.TYPE_FILE == wrapper.barType) {
                typeStr = "查看更多文件";
            }
            showMoreTV.setText(typeStr);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(wrapper);
                    }
                }
            });
        }


    }

    class DividingHolder extends RecyclerView.ViewHolder {
        private View view;

        public DividingHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        /**
         * The view was created without layout params, so its full-width size is assigned on each
         * bind.
         */
        public void bind(Wrapper wrapper) {
            // A full-width 20dp bar.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dip2px(context, 20)));
            view.setBackgroundColor(0xFFF2F2F2);
        }
    }


    /**
     * Receives item, top bar and bottom bar Wrappers alike; callers tell them apart by type.
     */
    public interface OnItemClickListener {
        void OnItemClick(Wrapper wrapper);
    }


    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The bottom gap depends only on this item's view type: bottom bars and dividers get
            // none, so the divider sits directly under its bar, and every other item gets 10dp.
            int pos = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter myAdapter = parent.getAdapter();
            int count = myAdapter.getItemCount();
            int totalLine = (int) Math.ceil(count / 2.0);
            int myLine = (int) Math.ceil((pos + 1) / 2.0);

            int itemViewType = getItemViewType(pos);
            if (itemViewType == Wrapper.TYPE_BAR_BOTTOM || itemViewType == Wrapper.TYPE_BAR_DIVIDING) {
                outRect.bottom = Dimensions.dip2px(context, 0);
            } else {
                outRect.bottom = Dimensions.dip2px(context, 10);
            }
        }
    };
}
