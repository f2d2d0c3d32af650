/*
 * Shows group icons in a RecyclerView from a private list that addAllData replaces as a whole.
 * Each row loads the group's face_url into the round image, and shows the overlay view only when
 * the group's selectStatus is true. The adapter sets no click handling.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MergeIconAdapter extends RecyclerView.Adapter<MergeIconAdapter.MergeClassViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Owned by the adapter; addAllData copies the entries in, so later changes to the caller's
     * list show only after addAllData is called again.
     */
    private List<ArtGroupEntity> list;

    public MergeIconAdapter(Context context){
        mContext = context;
        list = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    public void addAllData(List<ArtGroupEntity> groupEntities){
        // Clearing first means an empty input empties the adapter; a null input throws from addAll
        // after the list is already cleared.
        list.clear();
        list.addAll(groupEntities);
        notifyDataSetChanged();
    }

    /**
     * No bounds check: list.get throws for any position outside 0 to size-1.
     */
    public ArtGroupEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public MergeClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeClassViewHolder(mInflater.inflate(R.layout.item_approver_icon,parent,false));
    }

    @Override
    public void onBindViewHolder(MergeClassViewHolder holder, int position) {
        ArtGroupEntity artGroupEntity = list.get(position);
        ImgLoader.getInstance().showIcon(artGroupEntity.realmGet$face_url(),holder.roundImageView);
        // Visibility is set both ways on every bind, so a recycled holder never keeps a stale
        // selection overlay.
        holder.view.setVisibility(artGroupEntity.selectStatus?View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MergeClassViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_contact_user_icon)
        RoundImageView roundImageView;
        @Bind(R.id.view_contact_user_icon)
        View view;
        public MergeClassViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
