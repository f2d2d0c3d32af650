/*
 * Stands in for FlexibleAdapter (eu.davidea.flexibleadapter): a RecyclerView adapter over item
 * objects, each of which makes and binds its own view holder. The list it shows is laid out from the
 * given items: scrollable headers first, then each item, preceded by its section header when headers
 * are shown and followed by its sub items while it is expanded.
 */
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScroller.BubbleTextCreator {

    public interface OnUpdateListener {
        void onUpdateEmptyView(int size);
    }

    /** The rows shown. */
    private final List<T> mItems = new ArrayList<>();
    /** The items as given, before headers and sub items are laid in. */
    private List<T> mMainItems = new ArrayList<>();
    private final List<T> mScrollableHeaders = new ArrayList<>();
    /** An item of each view type, to make that type's holders. */
    private final SparseArray<T> mTypes = new SparseArray<>();
    private OnUpdateListener mUpdateListener;
    private RecyclerView mRecyclerView;
    private boolean mShowHeaders;
    private long mTime;
    private boolean mAnimate;
    private boolean mAnimateReverse;
    private int mLastAnimated = -1;
    private Interpolator mInterpolator;
    private long mInitialDelay;
    private long mDelay;

    /**
     * listeners is the object that implements the adapter's listener interfaces, if any.
     */
    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        // Only an OnUpdateListener is kept. The other listener interfaces FlexibleAdapter takes
        // through this argument, such as its item click and long click listeners, are ignored in
        // this stub and never called.
        if (listeners instanceof OnUpdateListener) {
            mUpdateListener = (OnUpdateListener) listeners;
        }
        setHasStableIds(stableIds);
        updateDataSet(items);
    }

    public void updateDataSet(List<T> items) {
        long start = System.currentTimeMillis();
        mMainItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        layOut();
        mTime = System.currentTimeMillis() - start;
        if (mUpdateListener != null) {
            mUpdateListener.onUpdateEmptyView(getMainItemCount());
        }
    }

    /** No search text is set here: the items are never filtered. */
    public boolean hasSearchText() {
        return false;
    }

    /** How long the last update took, in ms. */
    public long getTime() {
        return mTime;
    }

    public boolean isEmpty() {
        return getMainItemCount() == 0;
    }

    private int getMainItemCount() {
        return mItems.size() - mScrollableHeaders.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    private void layOut() {
        mItems.clear();
        mItems.addAll(mScrollableHeaders);
        for (T item : mMainItems) {
            if (mShowHeaders && item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && !mItems.contains(header)) {
                    mItems.add((T) header);
                }
            }
            mItems.add(item);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
                mItems.addAll(subItems(item));
            }
        }
        notifyDataSetChanged();
    }

    private List<T> subItems(T item) {
        List<T> subItems = ((IExpandable) item).getSubItems();
        return subItems == null ? Collections.<T>emptyList() : subItems;
    }

    public void expand(int position) {
        T item = getItem(position);
        if (item instanceof IExpandable && !((IExpandable) item).isExpanded()) {
            ((IExpandable) item).setExpanded(true);
            List<T> subItems = subItems(item);
            mItems.addAll(position + 1, subItems);
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, subItems.size());
        }
    }

    public void collapse(int position) {
        T item = getItem(position);
        if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
            ((IExpandable) item).setExpanded(false);
            List<T> subItems = subItems(item);
            int count = 0;
            while (position + 1 < mItems.size() && subItems.contains(mItems.get(position + 1))) {
                mItems.remove(position + 1);
                count++;
            }
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    public FlexibleAdapter<T> expandItemsAtStartUp() {
        for (T item : mMainItems) {
            if (item instanceof IExpandable) {
                ((IExpandable) item).setExpanded(true);
            }
        }
        layOut();
        return this;
    }

    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        mShowHeaders = displayHeaders;
        layOut();
        return this;
    }

    public FlexibleAdapter<T> showAllHeaders() {
        return setDisplayHeadersAtStartUp(true);
    }

    /** Adds a header that scrolls with the list above all items; false if it was there already. */
    public boolean addScrollableHeader(T headerItem) {
        if (mScrollableHeaders.contains(headerItem)) {
            return false;
        }
        mScrollableHeaders.add(headerItem);
        int position = mScrollableHeaders.size() - 1;
        mItems.add(position, headerItem);
        notifyItemInserted(position);
        return true;
    }

    public void setFastScroller(FastScroller fastScroller, int color, FastScroller.OnScrollStateChangeListener listener) {
        // If the adapter is not yet attached to a RecyclerView, or fastScroller is null, this stub
        // does nothing. FlexibleAdapter throws an exception in both cases instead.
        if (fastScroller != null && mRecyclerView != null) {
            fastScroller.setRecyclerView(mRecyclerView, color, listener);
        }
    }

    /** The text the fast scroller's bubble shows for a position: here its number. */
    @Override
    public String onCreateBubbleText(int position) {
        return String.valueOf(position + 1);
    }

    public FlexibleAdapter<T> setAnimationOnScrolling(boolean animate) {
        mAnimate = animate;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean animate) {
        mAnimateReverse = animate;
        return this;
    }

    public FlexibleAdapter<T> setOnlyEntryAnimation(boolean onlyEntry) {
        mAnimate = onlyEntry;
        mAnimateReverse = false;
        return this;
    }

    public FlexibleAdapter<T> setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public FlexibleAdapter<T> setAnimationInitialDelay(long delay) {
        mInitialDelay = delay;
        return this;
    }

    public FlexibleAdapter<T> setAnimationDelay(long delay) {
        mDelay = delay;
        return this;
    }

    // Drag, swipe, sticky headers and the fine tuning of animations and change notices are not
    // offered: these settings are taken and have no effect.

    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        return this;
    }

    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapseOnExpand) {
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scrollOnExpand) {
        return this;
    }

    public FlexibleAdapter<T> setNotifyChangeOfUnfilteredItems(boolean notify) {
        return this;
    }

    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notify) {
        return this;
    }

    public FlexibleAdapter<T> setUnlinkAllItemsOnRemoveHeaders(boolean unlink) {
        return this;
    }

    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        return this;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        mTypes.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypes.get(viewType).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
        animate(holder, position);
    }

    /** Plays the holder's scroll animators the first time a row shows going down (or up too). */
    private void animate(RecyclerView.ViewHolder holder, int position) {
        boolean forward = position > mLastAnimated;
        if (!mAnimate || !(holder instanceof FlexibleViewHolder) || !forward && !mAnimateReverse) {
            return;
        }
        long delay = mLastAnimated < 0 ? mInitialDelay : mDelay;
        mLastAnimated = Math.max(mLastAnimated, position);
        List<Animator> animators = new ArrayList<>();
        ((FlexibleViewHolder) holder).scrollAnimators(animators, position, forward);
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            if (mInterpolator != null) {
                set.setInterpolator(mInterpolator);
            }
            set.setStartDelay(delay);
            set.start();
        }
    }
}
