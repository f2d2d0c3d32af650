/*
 * The adapter reads the caller's list in place, so the order of rows is set by the caller: a
 * conversation row is any entry whose type is set, and a typeless entry is the title row when its
 * name is "pinned" and the contact-picker entry otherwise. One click listener serves both
 * clickable kinds, and it tells them apart by the tag.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.model.conversation.Conversation;
import com.lanbelio.client.util.ImgLoader;

import java.util.List;

/**
 * Rows of the forward screen: first the entry to the contact picker, then the "pinned" title row
 * over the recent conversations, then one row per conversation. A conversation row carries its
 * Conversation as the view's tag; the entry row carries none.
 */
public class ConversationForwardAdapter extends RecyclerView.Adapter<ConversationForwardAdapter.ViewHolder> {

    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONVERSATION = 2;

    private Context mContext;
    private List<Conversation> mDatas;
    private View.OnClickListener onClickListener;

    public ConversationForwardAdapter(Context context, List<Conversation> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // The caller's own list is counted, so changes to it show after the caller notifies the
        // adapter.
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Conversation conversation = mDatas.get(position);
        if (conversation.type != null) {
            return TYPE_CONVERSATION;
        }
        // For a typeless entry the name picks the row: "pinned" gives the title, any other name
        // the picker entry.
        return "pinned".equals(conversation.getName()) ? TYPE_TITLE : TYPE_ENTRY;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The entry row and conversation rows share one layout; only the title row has its own.
        int layout = viewType == TYPE_TITLE ? R.layout.item_forward_title : R.layout.item_forward_conversation;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TITLE) {
            // Title rows get no listener, so they can't be clicked.
            return;
        }
        holder.itemView.setOnClickListener(onClickListener);
        if (getItemViewType(position) == TYPE_ENTRY) {
            // A null tag is how the shared listener knows the contact-picker entry was tapped.
            holder.itemView.setTag(null);
            holder.name.setText("选择联系人");
            holder.icon.setImageResource(R.drawable.icon_chat_group);
            return;
        }
        Conversation conversation = mDatas.get(position);
        holder.itemView.setTag(conversation);
        holder.name.setText(conversation.getName());
        // The stored avatar is shown first; fetchProfile then gets the row and both views to fill
        // in the conversation's profile.
        ImgLoader.getInstance().showIcon(conversation.getAvatar(), holder.icon);
        conversation.fetchProfile(holder.itemView, conversation, holder.name, holder.icon);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.forward_icon);
            name = (TextView) itemView.findViewById(R.id.forward_name);
        }
    }
}
