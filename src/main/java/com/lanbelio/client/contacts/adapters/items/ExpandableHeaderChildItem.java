/*
 * A tag row that owns a list of ChildItems. The adapter reads them through getSubItems to show
 * them below the row while it is expanded, and through getHeader to place the row in a
 * HeaderItem's section. The row is drawn by ExpandableHeaderItem's view holder and layout, binding
 * the title, the current child count and the expanded state. As in AbstractItem, equality comes
 * from the id alone.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanbelio.client.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of the contacts picking list with its users as ChildItems (rows with a check box): shown
 * like an ExpandableHeaderItem, its name and user count, and a tap shows or hides the users.
 */
public class ExpandableHeaderChildItem extends AbstractItem<ExpandableHeaderItem.ExpandableHeaderViewHolder>
        implements IExpandable<ExpandableHeaderItem.ExpandableHeaderViewHolder, ChildItem>,
        IHeader<ExpandableHeaderItem.ExpandableHeaderViewHolder>,
        ISectionable<ExpandableHeaderItem.ExpandableHeaderViewHolder, HeaderItem> {

    private boolean mExpanded;
    private HeaderItem mHeader;
    /**
     * getSubItems returns this same list, so addChildItem and the adapter share it. A child added
     * after the row is shown changes the count on screen only when the row is bound again.
     */
    private final List<ChildItem> mChildItems = new ArrayList<>();

    public ExpandableHeaderChildItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Only the flag is stored; the arrow turns on the next bind.
        mExpanded = expanded;
    }

    @Override
    public List<ChildItem> getSubItems() {
        return mChildItems;
    }

    public void addChildItem(ChildItem childItem) {
        mChildItems.add(childItem);
    }

    @Override
    public HeaderItem getHeader() {
        return mHeader;
    }

    @Override
    public void setHeader(HeaderItem header) {
        mHeader = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contacts_item_expandable;
    }

    @Override
    public ExpandableHeaderItem.ExpandableHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Reuses ExpandableHeaderItem's holder, which was built with its expand flag set to true,
        // so this row looks and expands like an ExpandableHeaderItem row.
        return new ExpandableHeaderItem.ExpandableHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderItem.ExpandableHeaderViewHolder holder, int position, List payloads) {
        holder.bind(getTitle(), mChildItems.size(), isExpanded());
    }

    @Override
    public String toString() {
        return "ExpandableHeaderChildItem[" + super.toString() + ", childItems=" + mChildItems.size() + "]";
    }
}
