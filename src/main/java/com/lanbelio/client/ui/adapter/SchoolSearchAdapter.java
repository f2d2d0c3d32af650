/*
 * Lists schools from a search result as rows with a round icon, the school's title and a second
 * line of text. Icons load through Glide, with a default college image shown while loading and on
 * failure. Taps go to an optional listener with the bound position, and getData maps a position
 * back to its entry. addAll and clearAll change the list in place without notifying the
 * RecyclerView, so callers refresh it afterwards.
 */
package com.lanbelio.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchAdapter extends RecyclerView.Adapter<SchoolSearchAdapter.SchoolViewHolder> {
    /**
     * The same object the caller passed in; if the constructor got null, it stays null until
     * addAll creates a list.
     */
    private List<CollegesNewDetailMsb.SchoolBean> schoolBeanList;
    private OnItemClickListener onItemClickListener;

    public SchoolSearchAdapter(List<CollegesNewDetailMsb.SchoolBean> datas) {
        this.schoolBeanList = datas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * The parameter shadows the field, so "this." is needed to reach the stored list.
     */
    public void addAll(List<CollegesNewDetailMsb.SchoolBean> schoolBeanList) {
        if (this.schoolBeanList == null) {
            this.schoolBeanList = new ArrayList<>();
        }
        this.schoolBeanList.addAll(schoolBeanList);
    }

    /**
     * Does nothing when there is no list yet.
     */
    public void clearAll(){
        if (schoolBeanList != null) {
            schoolBeanList.clear();
        }
    }

    /**
     * Returns null only when there is no list; an out-of-range position throws from List.get.
     */
    public CollegesNewDetailMsb.SchoolBean getData(int pos){
        return (schoolBeanList == null) ? null : schoolBeanList.get(pos);
    }
    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_school_search_item, null);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, final int position) {
    	// The entry's title goes in the name view and its text in the second text view.
    	CollegesNewDetailMsb.SchoolBean schoolBean = schoolBeanList.get(position);
        holder.schoolNameTv.setText(schoolBean.title);
        holder.schoolPopularTv.setText(schoolBean.text);
		// Loads as a bitmap into a view-bound target so CircleImageView is set directly and
		// a rebind cancels the older load for the same view.
		Glide.with(holder.itemView.getContext()).load(schoolBean.icon)
				.asBitmap().placeholder(R.drawable.icon_college_defalut )
				.error(R.drawable.icon_college_defalut)
				.into(new BitmapImageViewTarget(holder.schoolIcon));
        // The listener is wired only if it was set before this bind, and it reports the position
        // captured at bind time.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return schoolBeanList.size();
    }

    /**
     * Holds the icon and the two text views, found once for each inflated row.
     */
    public class SchoolViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView schoolIcon;
        public TextView schoolNameTv;
        public TextView schoolPopularTv;
        public SchoolViewHolder(View itemView) {
            super(itemView);
            schoolIcon = (CircleImageView)itemView.findViewById(R.id.schoolIcon);
            schoolNameTv = (TextView)itemView.findViewById(R.id.schoolNameTv);
            schoolPopularTv = (TextView)itemView.findViewById(R.id.schoolPopularTv);
        }
    }

    /**
     * Called with the tapped row view and its position in the list.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
