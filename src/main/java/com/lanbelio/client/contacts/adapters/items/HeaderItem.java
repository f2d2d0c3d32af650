package com.lanbelio.client.contacts.adapters.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * The header of a section of the contacts lists (a tag category such as 校区 or 班级, or a tip
 * line); the adapter shows it above the first item of its section. An empty title shows no text.
 */
public class HeaderItem extends AbstractItem<HeaderItem.HeaderViewHolder> implements IHeader<HeaderItem.HeaderViewHolder> {

    public HeaderItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contacts_item_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.title.setText(getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public String toString() {
        return "HeaderItem[" + super.toString() + "]";
    }

    static final class HeaderViewHolder extends FlexibleViewHolder {
        private final TextView title;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            title = (TextView) view.findViewById(R.id.contacts_header_title);
        }
    }
}
