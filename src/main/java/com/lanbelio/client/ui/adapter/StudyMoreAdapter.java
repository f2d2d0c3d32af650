/*
 * Shows a flat grid of Study images, binding each to a StudyImgItemView at a fixed size, with the
 * owner id from setUid and the whole list plus its position.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Study;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.StudyImgItemView;

import java.util.ArrayList;
import java.util.List;

public class StudyMoreAdapter extends RecyclerView.Adapter<StudyMoreAdapter.ViewHolder> {

    /**
     * After setList this is the caller's own list object, so addList appends into it.
     */
    List<Study> list = new ArrayList<>();
    Context context;
    private static List<Tag> tags;

    private String uid;

    public StudyMoreAdapter(Context c){
        this.context=c;
    }

    /**
     * Empties the list currently held before adopting c, so a list passed to an earlier call is
     * cleared too.
     */
    public void setList(List<Study> c){
        list.clear();
        if(list!=null){
            list=c;
        }
        notifyDataSetChanged();
    }

    public void addList(List<Study> c){
        if(list==null){
            list=new ArrayList<>();
        }
        if(c!=null){
            list.addAll(c);
            notifyDataSetChanged();
        }
    }

    public void setTags(List<Tag> c){
        tags=c;
    }

    public void setUid(String uid){
        this.uid=uid;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.study_more_img_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        final Study study=list.get(pos);

        // Cell height is the screen width in pixels less 80, split three ways; with a 1080-pixel
        // width h is 333, giving setH(343, 353) for every cell.
        int h=(GlobalConstants.screenWidth-80)/3;
        if((pos+1)%3==0){
            holder.studyImgItemView.setH(h+10,h+20);
        }else {
            holder.studyImgItemView.setH(h+10,h+20);
        }
        // setUid should be called before binding, otherwise uid is null here.
        holder.studyImgItemView.updateView(study,3,0,"",0,"",uid,"",list,pos,"");
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public interface ItemClick{
        void itemClick(String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        StudyImgItemView studyImgItemView;
        public ViewHolder(View view){
            super(view);
            studyImgItemView=(StudyImgItemView)view.findViewById(R.id.view);
        }
    }

}
