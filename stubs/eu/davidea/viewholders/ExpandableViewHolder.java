/*
 * Stands in for FlexibleAdapter's ExpandableViewHolder (eu.davidea.viewholders): the holder of an
 * expandable item; a tap on the row expands or collapses the item.
 */
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;

public abstract class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        if (((IExpandable) mAdapter.getItem(position)).isExpanded()) {
            mAdapter.collapse(position);
        } else {
            mAdapter.expand(position);
        }
    }
}
