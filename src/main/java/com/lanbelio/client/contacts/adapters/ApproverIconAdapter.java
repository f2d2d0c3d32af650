/*
 * RecyclerView adapter that shows one round avatar per ArtUserEntity. Each avatar has an extra
 * view that is shown only while that user's selectStatus is true. Callers replace the whole list
 * with addAllData and read entries back by position with getItem.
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
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ApproverIconAdapter extends RecyclerView.Adapter<ApproverIconAdapter.ApproverViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ArtUserEntity> artUserEntities;

    public ApproverIconAdapter(Context context) {
        mContext = context;
        artUserEntities = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents instead of appending to them, so calling it twice leaves only the
     * second list. userEntities must not be null. notifyDataSetChanged then rebinds every row.
     */
    public void addAllData(List<ArtUserEntity> userEntities) {
        artUserEntities.clear();
        artUserEntities.addAll(userEntities);
        notifyDataSetChanged();
    }

    /**
     * Reads the internal list directly, so a position outside 0 to getItemCount()-1 throws.
     */
    public ArtUserEntity getItem(int position) {
        return artUserEntities.get(position);
    }

    @Override
    public ApproverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApproverViewHolder(mInflater.inflate(R.layout.item_approver_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(ApproverViewHolder holder, int position) {
        ArtUserEntity artUserEntity = artUserEntities.get(position);
        ImgLoader.getInstance().showIcon(artUserEntity.realmGet$icon(), holder.roundImageView);
        // Both visibility states are set on every bind. This resets a recycled holder that last
        // showed a selected user.
        holder.view.setVisibility(artUserEntity.selectStatus ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return artUserEntities.size();
    }

    public class ApproverViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_contact_user_icon)
        RoundImageView roundImageView;

        @Bind(R.id.view_contact_user_icon)
        View view;

        public ApproverViewHolder(View itemView) {
            super(itemView);
            // Fills the two @Bind fields through
            // ApproverIconAdapter$ApproverViewHolder$$ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }
}
