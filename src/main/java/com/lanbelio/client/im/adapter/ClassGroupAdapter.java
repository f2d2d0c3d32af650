/*
 * Shows a list of campus entries as checkboxes in a RecyclerView. setData replaces the contents of
 * the adapter's own list, and each bound row takes its checkbox text and checked state from its
 * entry. A click marks the entry selected and passes the row's view and position to the registered
 * listener. ClassGroupViewHolder has its checkbox bound by ButterKnife in its constructor.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.im.bean.ClassGroupBean;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupAdapter extends RecyclerView.Adapter<ClassGroupAdapter.ClassGroupViewHolder> {
    private List<ClassGroupBean.CampusBean> list;

    private Context mContext;
    private LayoutInflater inflater;
    private int index;
    private OnItemClickListener onItemClickListener;

    public ClassGroupAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    /**
     * Clears before adding, so the list holds only the new entries; the caller's list object
     * itself is not kept.
     */
    public void setData(List<ClassGroupBean.CampusBean> groupBeen) {
        list.clear();
        list.addAll(groupBeen);
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    @Override
    public ClassGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassGroupViewHolder(inflater.inflate(R.layout.item_class_group, parent,false));
    }

    @Override
    public void onBindViewHolder(final ClassGroupViewHolder holder,final int position) {

        final ClassGroupBean.CampusBean campusBean = list.get(position);
        holder.checkBox.setText(campusBean.getName());
        // The checked state is set on every bind, so a recycled row shows its own entry's state
        // rather than the previous one.
        holder.checkBox.setChecked(campusBean.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured when this row was bound.
                campusBean.setSelected(true);
                onItemClickListener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * checkBox is package-private so the binder in the same package can assign it.
     */
    public class ClassGroupViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rb_class_group)
        CheckBox checkBox;

        public ClassGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
