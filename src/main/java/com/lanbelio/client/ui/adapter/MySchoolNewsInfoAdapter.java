/*
 * Lists school news titles one per row, with an optional click listener that gets the row
 * position. clearAll and addAll change the list without notifying the adapter, so the caller has
 * to refresh it.
 */
package com.lanbelio.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;

import java.util.ArrayList;
import java.util.List;

public class MySchoolNewsInfoAdapter extends RecyclerView.Adapter<MySchoolNewsInfoAdapter.NewsInfoHolder> {

    private List<CollegesNewDetailMsb.NewsBean> newsBeanList;
    private OnItemClickListener onItemClickListener;

    public MySchoolNewsInfoAdapter(List<CollegesNewDetailMsb.NewsBean> newsBeans) {
        this.newsBeanList = newsBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Safe when the list is null; does not notify the adapter.
     */
    public void clearAll(){
        if (newsBeanList != null)
            newsBeanList.clear();
    }

    /**
     * Creates a list if none exists; newsBeans must be non-null. No notification follows.
     */
    public void addAll(List<CollegesNewDetailMsb.NewsBean> newsBeans){
        if (newsBeanList == null){
            newsBeanList = new ArrayList<>();
        }
        newsBeanList.addAll(newsBeans);
    }

    /**
     * Null only when there is no list; a position out of range still throws.
     */
    public CollegesNewDetailMsb.NewsBean getData(int position){return newsBeanList == null ? null : newsBeanList.get(position);}

    @Override
    public NewsInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout_ size attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_new_info_item, null);
        return new NewsInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsInfoHolder holder, final int position) {
        holder.newsContentTv.setText(newsBeanList.get(position).title);
        // The click listener is attached only if one is set before this row binds.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list and addAll was never called.
        return newsBeanList.size();
    }

    public class NewsInfoHolder extends RecyclerView.ViewHolder{
        public TextView newsContentTv;

        public NewsInfoHolder(View itemView) {
            super(itemView);
            newsContentTv = (TextView) itemView.findViewById(R.id.newsContentTv);
        }
    }

    public interface OnItemClickListener{void onItemClick(View view,int position);}
}
