/*
 * Adapts a list of news entries into RecyclerView rows that show each entry's title. Each row's
 * holder keeps the title view plus a top and a bottom divider. Binding sets the title, passes taps
 * with the bound position to an optional listener, and lays out the dividers by row position. The
 * adapter keeps the list object it is given, and addAll and clearAll change that list in place
 * without notifying the RecyclerView, so callers have to trigger a refresh afterwards.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class MySchoolNewsListAdapter extends RecyclerView.Adapter<MySchoolNewsListAdapter.NewsInfoHolder> {
    /**
     * The same list object the caller passed in; it may be null until addAll creates one.
     */
    private List<CollegesNewDetailMsb.NewsBean> newsBeanList;
    private OnItemClickListener onItemClickListener;

    public MySchoolNewsListAdapter(List<CollegesNewDetailMsb.NewsBean> datas) {
        this.newsBeanList = datas;

    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    /**
     * Does nothing when there is no list yet.
     */
    public void clearAll(){
        if (newsBeanList != null) {
            newsBeanList.clear();
        }
    }
    /**
     * Appends after the existing entries; a null list is first replaced by an empty ArrayList, so
     * adding still works after constructing with null.
     */
    public void addAll(List<CollegesNewDetailMsb.NewsBean> schoolBeanList) {
        if (newsBeanList == null) {
            newsBeanList = new ArrayList<>();
        }
        newsBeanList.addAll(schoolBeanList);
    }
    /**
     * Returns null only when there is no list; otherwise an out-of-range position throws from
     * List.get.
     */
    public CollegesNewDetailMsb.NewsBean getData(int pos){
        return (newsBeanList == null) ? null : newsBeanList.get(pos);
    }
    @Override
    public NewsInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout's XML layout parameters are not applied to
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_new_list_item,null);
        return new NewsInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsInfoHolder holder, final int position) {
        CollegesNewDetailMsb.NewsBean newsBean = newsBeanList.get(position);
        holder.newsContentTv.setText(newsBean.title);
        // The click handler is attached only if a listener was already set when this row was
        // bound.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
        int count = getItemCount();
        View topLine = holder.topLine;
        View bottomLine = holder.bottomLine;
        // Only the last row draws a bottom divider. For example, with 5 items position 4 shows it
        // and positions 0 to 3 hide it; both branches set visibility so recycled views are reset.
        if (position == count - 1) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
        Context context = holder.itemView.getContext();
        // The divider is half a dip high and full width, minus a 15dp inset on each side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dip2px(context, 0.5f));
        layoutParams.leftMargin = Dimensions.dip2px(context, 15f);
        layoutParams.rightMargin = Dimensions.dip2px(context, 15f);

        // Same height but no margins, so the line spans the whole width.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dip2px(context, 0.5f));
        // The first row's top line runs edge to edge; every other row's top line is inset and acts
        // as a separator between rows.
        if (position == 0) {
            topLine.setLayoutParams(layoutParams2);
        } else {
            topLine.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return newsBeanList.size();
    }

    public class NewsInfoHolder extends RecyclerView.ViewHolder{

        public TextView newsContentTv;
        public View topLine;
        public View bottomLine;

        public NewsInfoHolder(View itemView) {
            super(itemView);
            newsContentTv = (TextView)itemView.findViewById(R.id.newsContentTv);
            topLine = itemView.findViewById(R.id.topLine);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
