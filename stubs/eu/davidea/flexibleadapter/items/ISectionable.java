/*
 * Stands in for FlexibleAdapter's ISectionable (eu.davidea.flexibleadapter.items): an item that
 * belongs to the section of a header.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, T extends IHeader> extends IFlexible<VH> {
    T getHeader();

    void setHeader(T header);
}
