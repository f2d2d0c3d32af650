/*
 * Shows the user's classes in a RecyclerView. Each row shows the class icon, an online marker, the
 * name, the student count and a category icon. The last row gets a different divider. Tapping a
 * row opens ClassStudyActivity for that class with the current GlobalConstants.userid. The adapter
 * holds the caller's list by reference: setClassInfos swaps it and clear empties it in place, and
 * both notify the view.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ClassInfo;
import com.lanbelio.client.ui.activity.ClassStudyActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassHolder> {
    private List<ClassInfo> classInfos;
    private Context context;

    public void setClassInfos(List<ClassInfo> classInfos) {
        // The list is stored by reference, so clear() later empties this same list object that the
        // caller passed in.
        this.classInfos = classInfos;
        notifyDataSetChanged();
    }

    public void clear() {
        // With a null list there is nothing to clear, so no notification is sent.
        if (classInfos != null) {
            classInfos.clear();
            notifyDataSetChanged();
        }
    }
    public ClassAdapter( List<ClassInfo> classInfos,Context context) {
        this.classInfos = classInfos;
        this.context = context;
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassHolder(LayoutInflater.from(context).inflate(R.layout.class_info_item_layout,null));
    }



    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
       final ClassInfo classInfo =classInfos.get(position);
        ImgLoader.getInstance().showImg(classInfo.icon,holder.icon);
        // The online marker is shown only when is_online is exactly "1".
        if (!TextUtils.isEmpty(classInfo.is_online)&&classInfo.is_online.equals("1")){
            holder.classV.setVisibility(View.VISIBLE);
        }else {
            holder.classV.setVisibility(View.GONE);

        }
        holder.name.setText(TextUtils.isEmpty(classInfo.name)?"":classInfo.name);
        // The student_num format string is filled with the class's total.
        holder.student.setText(context.getString(R.string.student_num,classInfo.total));
        // Only the final row swaps the normal divider for lastLine. For example, with 3 classes,
        // position 2 shows lastLine and positions 0 and 1 show line.
        if (position==classInfos.size()-1){
            holder.line.setVisibility(View.GONE);
            holder.lastLine.setVisibility(View.VISIBLE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
            holder.lastLine.setVisibility(View.GONE);
        }

        // Types 1, 2 and 3 each pick a category drawable. Any other value leaves mClassIdentity
        // with whatever image it already had.
        if (classInfo.type == 1) {
            holder.mClassIdentity.setImageResource(R.drawable.icon_class_create);
        } else if (classInfo.type == 2) {
            holder.mClassIdentity.setImageResource(R.drawable.icon_class_join);
        } else if (classInfo.type == 3) {
            holder.mClassIdentity.setImageResource(R.drawable.icon_class_other);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassStudyActivity.start(context,GlobalConstants.userid,classInfo.class_id,classInfo.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return classInfos==null?0:classInfos.size();
    }

    public  class ClassHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public View classV;
        public TextView name;
        public TextView student;
        public View line;
        public View lastLine;
        public View view;
        public ImageView mClassIdentity;

        public ClassHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            classV = itemView.findViewById(R.id.online_class);
            name = (TextView) itemView.findViewById(R.id.name);
            student = (TextView) itemView.findViewById(R.id.student);
            line =  itemView.findViewById(R.id.line);
            lastLine = itemView.findViewById(R.id.last_line);
            mClassIdentity = (ImageView) itemView.findViewById(R.id.iv_class_category);
            // The whole row is kept so that onBindViewHolder can attach the click that opens the
            // class.
            view = itemView;



        }
    }
}
