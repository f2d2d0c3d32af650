package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with an optional header row above the data. Subclasses
 * build their rows in onCreateDefViewHolder and fill them in convert; positions given to
 * getDefItemViewType and getItem are data positions, not counting the header.
 */
public abstract class BaseTurboAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * View type of the header row; subclasses use small positive types for their own rows.
     */
    private static final int TYPE_HEADER = 0x10000111;

    private LayoutInflater mInflater;
    private List<T> mData = new ArrayList<>();
    private View mHeaderView;

    public BaseTurboAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(VH holder, T item);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return mInflater.inflate(layoutResId, parent, false);
    }

    /**
     * Keeps the given list itself, not a copy; null means no data.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return getDefItemViewType(position - getHeaderCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header may have been inflated without a parent, so it gets full-width params.
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return (VH) new BaseViewHolder(mHeaderView);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() != TYPE_HEADER) {
            convert(holder, getItem(position - getHeaderCount()));
        }
    }
}
