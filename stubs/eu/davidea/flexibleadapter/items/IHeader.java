/*
 * Stands in for FlexibleAdapter's IHeader (eu.davidea.flexibleadapter.items): an item that heads a
 * section; the adapter shows it above the first item of its section when headers are shown.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
