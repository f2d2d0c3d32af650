/*
 * Supplies a header row for a FlexibleAdapter list that inflates contacts_header_layout, spans all
 * columns when the list uses a staggered grid, and forwards taps on its two controls to an
 * ArtContactAdapter. createViewHolder casts the owning adapter to ArtContactAdapter and hands it
 * to the holder. The holder keeps that reference and uses a single click listener that dispatches
 * by view id.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ScrollableLayoutItem extends AbstractItem<ScrollableLayoutItem.LayoutViewHolder> {
    public ScrollableLayoutItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contacts_header_layout;
    }

    @Override
    public LayoutViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The cast throws ClassCastException unless the list is backed by an ArtContactAdapter, so
        // this item can only be added to that adapter type.
        return new LayoutViewHolder(inflater.inflate(getLayoutRes(), parent, false), (ArtContactAdapter) adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        //in a staggered grid the header spans all columns
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            Log.d("ScrollableLayoutItem", "LayoutItem configured fullSpan for StaggeredGridLayout");
        }
        ArtContactAdapter mAdapter = (ArtContactAdapter)adapter;
    }

    @Override
    public String toString() {
        return "ScrollableLayoutItem[" + super.toString() + "]";
    }

    /**
     * ViewHolder class, used to handle and instantiate fields.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder implements View.OnClickListener {
        private LinearLayout contact_group_btn;
        private RelativeLayout yi_letter_search;
        private ArtContactAdapter mAdapter;

        public LayoutViewHolder(View view, ArtContactAdapter adapter) {
            // The third argument is FlexibleViewHolder's sticky-header flag, so this row is set up
            // to be able to stay pinned as a sticky header.
            super(view, adapter, true);
            contact_group_btn = (LinearLayout) view.findViewById(R.id.contact_group_btn);
            yi_letter_search = (RelativeLayout) view.findViewById(R.id.yi_letter_search);
            // Both controls share this holder as their listener; onClick tells them apart by view
            // id.
            contact_group_btn.setOnClickListener(this);
            yi_letter_search.setOnClickListener(this);
            mAdapter = adapter;
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
        }

        @Override
        public void onClick(View view) {
            // Ids other than the two registered controls fall through and are ignored.
            switch (view.getId()){
                case R.id.contact_group_btn:
                    mAdapter.gotoGroupList();
                    break;
                case R.id.yi_letter_search:
                    mAdapter.gotoSearchActivity();
                    break;
            }
        }
    }




}
