/*
 * Each list entry is a wrapper whose data type picks the cell: a month title, an empty filler, or
 * a picture or video cell. The list must be laid out by a StaggeredGridLayoutManager, as every
 * bind casts the layout params to its kind. A title spans every column, and the other cells are
 * square with a side of the screen width divided by the column count. A click reports the adapter
 * position, which getItemObject turns back into the entry, and gives null when the position is
 * outside the list.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.im.chatfile.bean.WrapChatFileDataDetailInfo;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

/**
 * Grid of the chat's pictures and videos: a month title across the whole row, square cells with
 * the thumbnail (a video's length over it), and empty fillers that close a month's last row.
 */
public class ChatFileManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<WrapChatFileDataDetailInfo> mDatas;
    private int mColumns;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public ChatFileManageAdapter(Context context, List<WrapChatFileDataDetailInfo> datas, int columns) {
        mContext = context;
        mDatas = datas;
        mColumns = columns;
    }

    public void setImagePaths(List<WrapChatFileDataDetailInfo> datas) {
        // Only the reference is swapped; the caller must notify the adapter to redraw.
        mDatas = datas;
    }

    public WrapChatFileDataDetailInfo getItemObject(int position) {
        // A position outside the list, such as -1 from a row already removed, gives null instead
        // of throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than title or filler falls to the content cell in onCreateViewHolder.
        return mDatas.get(position).getDataType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case WrapChatFileDataDetailInfo.DATA_TYPE_TITLE:
                return new ChatFileDataTitleHolder(inflater.inflate(R.layout.item_chat_file_title, parent, false));
            case WrapChatFileDataDetailInfo.DATA_TYPE_STATION:
                return new ChatFileDataStationHolder(inflater.inflate(R.layout.item_chat_file_station, parent, false));
            default:
                return new ChatFileDataContentHolder(inflater.inflate(R.layout.item_chat_file_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        WrapChatFileDataDetailInfo item = mDatas.get(position);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (holder instanceof ChatFileDataTitleHolder) {
            // A title spans all columns, so the month starts on a new row.
            lp.setFullSpan(true);
            ((ChatFileDataTitleHolder) holder).mTvTitle.setText(item.getDataTitle());
            return;
        }
        lp.setFullSpan(false);
        // Square cells: the screen width shared by the columns.
        lp.height = GlobalConstants.screenWidth / mColumns;
        holder.itemView.setLayoutParams(lp);
        // Filler cells only need their size; they show nothing and take no clicks.
        if (holder instanceof ChatFileDataContentHolder) {
            ChatFileDataContentHolder contentHolder = (ChatFileDataContentHolder) holder;
            if (item.isVideo()) {
                VideoMessage videoMessage = (VideoMessage) item.getData();
                videoMessage.showMessage(contentHolder.mImageView);
                contentHolder.chat_video.setVisibility(View.VISIBLE);
                // The video length is read in whole seconds and shown as a time over the
                // thumbnail.
                contentHolder.chat_video_time.setText(DateUtils.toTimeBySecond((int) videoMessage.getTIMVideo().getDuaration()));
            } else {
                ((ImageMessage) item.getData()).showMessage(contentHolder.mImageView);
                // Hidden again, so a picture cell never shows a video badge it kept from an
                // earlier video.
                contentHolder.chat_video.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, so it stays right after rows above
                        // have moved.
                        mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
