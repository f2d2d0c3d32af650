/*
 * Stands in for FlexibleAdapter's FlexibleViewHolder (eu.davidea.viewholders): the view holder of an
 * item, knowing its adapter. scrollAnimators gives the animators the adapter plays when the row
 * first shows; onClick is for the holders that listen to taps on their views.
 */
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader marks a header's holder; headers here scroll with the list.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }

    public float getActivationElevation() {
        return 0f;
    }

    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
