package com.lanbelio.client.contacts.adapters.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of the contacts list (a class, a campus...) with its users as SubItems: the row shows the
 * tag's name and how many users it holds, and a tap on it shows or hides them below it. It heads
 * its users and may itself sit in the section of a HeaderItem.
 */
public class ExpandableHeaderItem extends AbstractItem<ExpandableHeaderItem.ExpandableHeaderViewHolder>
        implements IExpandable<ExpandableHeaderItem.ExpandableHeaderViewHolder, SubItem>,
        IHeader<ExpandableHeaderItem.ExpandableHeaderViewHolder>,
        ISectionable<ExpandableHeaderItem.ExpandableHeaderViewHolder, HeaderItem> {

    private boolean mExpanded;
    private HeaderItem mHeader;
    private final List<SubItem> mSubItems = new ArrayList<>();

    public ExpandableHeaderItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<SubItem> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(SubItem subItem) {
        mSubItems.add(subItem);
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
    public ExpandableHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ExpandableHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {
        holder.bind(getTitle(), mSubItems.size(), isExpanded());
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + ", subItems=" + mSubItems.size() + "]";
    }

    /**
     * The row of an expandable tag, also used by ExpandableHeaderChildItem: a tap expands or
     * collapses the item.
     */
    static final class ExpandableHeaderViewHolder extends ExpandableViewHolder {
        private final TextView title;
        private final TextView count;
        private final ImageView arrow;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            title = (TextView) view.findViewById(R.id.contacts_expandable_title);
            count = (TextView) view.findViewById(R.id.contacts_expandable_count);
            arrow = (ImageView) view.findViewById(R.id.contacts_expandable_arrow);
        }

        void bind(String titleText, int size, boolean expanded) {
            title.setText(titleText);
            count.setText(String.valueOf(size));
            arrow.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        }
    }
}
