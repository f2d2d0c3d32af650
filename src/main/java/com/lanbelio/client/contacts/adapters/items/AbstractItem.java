package com.lanbelio.client.contacts.adapters.items;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base of the contacts list items: each has an id, which alone makes two items equal (so the
 * adapter finds a header or an item again by it), and a title, which the items' filters search.
 */
public abstract class AbstractItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    protected String id;
    protected String title;
    protected String subtitle;

    public AbstractItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractItem && id.equals(((AbstractItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
