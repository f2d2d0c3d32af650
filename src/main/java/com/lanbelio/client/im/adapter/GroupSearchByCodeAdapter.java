/*
 * The adapter keeps its own copy of the groups: setData clears it and copies the new list, and
 * then redraws every row. Each bind shows one group's name, member total and icon, and sets a
 * click handler that hands that same group to the listener.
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
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the groups that a join code matched, one group row each; a row click passes the group to
 * the listener.
 */
public class GroupSearchByCodeAdapter extends RecyclerView.Adapter<GroupSearchByCodeAdapter.Holder> {
    private Context mContext;
    /**
     * A private copy, so later changes to the caller's list don't reach the rows until setData
     * runs again.
     */
    private List<ArtGroupEntity> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list itself is set up by the caller; recyclerView is only the list this adapter fills.
     */
    public GroupSearchByCodeAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
    }

    public void setData(List<ArtGroupEntity> data) {
        mData.clear();
        // Null is taken as no results: the list is left empty and the rows are cleared.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ArtGroupEntity group = mData.get(position);
        // Name and member total, so a group named Art with 25 members shows as "Art(25)".
        holder.nameTV.setText(group.realmGet$name() + "(" + group.realmGet$total() + ")");
        ImgLoader.getInstance().showIcon(group.realmGet$face_url(), holder.iconIV);
        // A new listener at each bind replaces the one from the row's earlier group, so a recycled
        // row always passes its current group.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(group);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;

        public Holder(View itemView) {
            super(itemView);
            iconIV = (ImageView) itemView.findViewById(R.id.icon_iv);
            nameTV = (TextView) itemView.findViewById(R.id.group_name);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(ArtGroupEntity groupEntity);
    }
}
