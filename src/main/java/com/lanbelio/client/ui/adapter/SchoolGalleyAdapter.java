/*
 * Shows a grid of image URLs, three cells per row, loading each with Glide at the cell's pixel
 * size and center-cropped. Cell size is computed from the screen width on every bind and set as
 * the row's layout parameters. Taps go to an optional listener with the bound position, and
 * getImagUrl maps that position back to a URL. addAll and clearAll change the list in place
 * without notifying the RecyclerView.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class SchoolGalleyAdapter extends RecyclerView.Adapter<SchoolGalleyAdapter.GalleyViewHolder> {
    /**
     * The list passed to the constructor, or a new one created by addAll when that was null.
     */
    private List<String> list;
    private OnItemClickListener onItemClickListener;

    public SchoolGalleyAdapter(List<String> datas) {
        this.list = datas;
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
    /**
     * An out-of-range position gives an empty string instead of throwing.
     */
    public String getImagUrl(int pos){
        return  (pos < list.size() && pos >= 0) ? list.get(pos) : "";
    }
    public void addAll(List<String> schoolBeanList) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // New URLs are appended after the existing ones.
        list.addAll(schoolBeanList);
    }
    public void clearAll(){
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }
    /**
     * A null list counts as zero.
     */
    public int getSize(){
        return (list == null) ? 0 : list.size();
    }

    @Override
    public GalleyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_school_galley_item,null);
        return new GalleyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleyViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
		// The width subtracts 20dp and the height 40dp from the screen width before dividing by
		// three, so cells come out wider than tall. For example, on a 1080 px screen where 20dp
		// and 40dp come to 60 and 120 px, cells are 340 by 320 px.
		int imagWidth = (Dimensions.getWidth(context) - Dimensions.dip2px(context,20f))  / 3;
		int imagHeight = (Dimensions.getWidth(context) - Dimensions.dip2px(context,40f))  / 3;

        // RecyclerView.LayoutParams because the row's parent is the RecyclerView; these replace
        // whatever the inflated view had.
        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(imagWidth, imagHeight);
        holder.itemView.setLayoutParams(lp);

        // override asks Glide for an image at the exact cell size, and centerCrop fills the cell
        // by cutting off any overflow.
        Glide.with(context).load(list.get(position)).override(imagWidth,imagHeight).centerCrop().into(holder.imageIv);
        // The handler is attached only when a listener is already set at bind time.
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
        return list.size();
    }

    public class GalleyViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageIv;
        public GalleyViewHolder(View itemView) {
            super(itemView);
            imageIv = (ImageView)itemView.findViewById(R.id.imageIv);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
