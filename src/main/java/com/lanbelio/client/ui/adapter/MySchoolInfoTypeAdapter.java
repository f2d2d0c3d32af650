/*
 * Shows a school's feature entries as icon-and-title cells. Each icon is sized from the screen
 * width, and clicks go to an optional listener with the cell's position. The data methods change
 * the list without notifying, so the caller must refresh the adapter itself.
 */
package com.lanbelio.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class MySchoolInfoTypeAdapter extends RecyclerView.Adapter<MySchoolInfoTypeAdapter.MyViewHolder> {

    /**
     * Read once when the adapter is created; later changes in width are not seen.
     */
    private int screenWidth = Dimensions.getWidth(MainApplication.getContext());
    /**
     * Must not be null when the RecyclerView asks for getItemCount or binds a row.
     */
    private List<CollegesNewDetailMsb.FeaturesBean> featuresBeanList;
    private OnItemClickListener onItemClickListener;

    public MySchoolInfoTypeAdapter(ArrayList<CollegesNewDetailMsb.FeaturesBean> features) {
        this.featuresBeanList = features;
    }

    /**
     * Negative positions give null; a position at or past the size throws.
     */
    public CollegesNewDetailMsb.FeaturesBean getData(int position){return position < 0 ? null : featuresBeanList.get(position);}

    /**
     * Does not notify the adapter, and throws if the list is null.
     */
    public void clearAll(){
        featuresBeanList.clear();
    }

    /**
     * Creates a list if none exists; features must be non-null. The caller must notify afterwards.
     */
    public void addAll(List<CollegesNewDetailMsb.FeaturesBean> features){
        if (featuresBeanList == null)
            featuresBeanList = new ArrayList<>();
        featuresBeanList.addAll(features);
    }

    /**
     * Only rows bound after this call get the listener; rows already shown keep their old state.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout_ size attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_type_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CollegesNewDetailMsb.FeaturesBean featuresBean = featuresBeanList.get(position);
        // Icon side is 12.8% of the screen width: 1080 px gives (int) 138.24 = 138.
        int imgWidth = (int) (0.128 * screenWidth);
        holder.typeIcon.getLayoutParams().width = imgWidth;
        holder.typeIcon.getLayoutParams().height = imgWidth;
        ImgLoader.getInstance().showIcon(featuresBean.icon, holder.typeIcon, R.drawable.home_school);
        holder.typeNameTv.setText(featuresBean.title);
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
        return featuresBeanList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView typeIcon;
        public TextView typeNameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.typeIcon);
            typeNameTv = (TextView) itemView.findViewById(R.id.typeNameTv);

        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
