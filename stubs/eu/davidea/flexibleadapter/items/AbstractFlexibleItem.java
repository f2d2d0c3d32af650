/*
 * Stands in for FlexibleAdapter's AbstractFlexibleItem (eu.davidea.flexibleadapter.items): the base
 * of the list's items.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    /** The adapter offers no dragging: the setting has no effect. */
    public void setDraggable(boolean draggable) {
    }
}
