/*
 * Shows users taken from a key-to-user map as RecyclerView rows. setList or addList stores the map
 * and files each key under its iteration index in userp. onBindViewHolder turns a row position
 * into a key through userp, then into a user through the map. Tapping a row opens StudyActivity
 * for that row's key.
 */
package com.lanbelio.client.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class ClassStudyDetailUserAdapter extends RecyclerView.Adapter<ClassStudyDetailUserAdapter.ViewHolder> {

    Activity context;
    private Map<String, ArtUserEntity> users;
    /**
     * Maps row position to user key. Each load writes from index 0, so a smaller map overwrites
     * the low indices and leaves older entries above, which getItemCount's users.size() keeps out
     * of reach.
     */
    private Map<Integer, String> userp = new HashMap<>();
    int type;

    public ClassStudyDetailUserAdapter(Activity context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Example: a map with keys a, b gives userp {0:a, 1:b}. Row order is the map's iteration
     * order, so it is only stable if the caller passes an ordered map.
     */
    public void setList(Map<String, ArtUserEntity> users) {
        this.users = users;
        int i = 0;
        for (Map.Entry<String, ArtUserEntity> entry : users.entrySet()) {
            userp.put(i++, entry.getKey());
        }
        notifyDataSetChanged();
    }

    /**
     * Works the same as setList: the given map replaces the old one instead of being appended to
     * it.
     */
    public void addList(Map<String, ArtUserEntity> users) {
        this.users = users;
        int i = 0;
        for (Map.Entry<String, ArtUserEntity> entry : users.entrySet()) {
            userp.put(i++, entry.getKey());
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.class_study_detail_user_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String name = "";
        final ArtUserEntity u = users.get(userp.get(position));
        if (u != null) {
            // Uses realname, or username when realname is null or empty.
            if (TextUtils.isEmpty(u.realname)) {
                name = u.username;
            } else {
                name = u.realname;
            }
        }
        holder.name_tv.setText(name);
        ImgLoader.getInstance().showImg(u.icon, holder.icon);
        // An empty or null count hides the whole num_ll container.
        if (TextUtils.isEmpty(u.count)) {
            holder.numLl.setVisibility(View.GONE);
        } else {
            holder.numLl.setVisibility(View.VISIBLE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's map key, not the user object, plus a fixed label string.
                StudyActivity.start(context, userp.get(position), "返回");
            }
        });
        // The constant comes first in each comparison, so a null type or in_school hides the badge
        // instead of throwing.
        if(("1".equals(u.type)&&"0".equals(u.in_school))){
            holder.mLearveSchool.setVisibility(View.VISIBLE);
            holder.mLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
        }else {
            holder.mLearveSchool.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setList or addList has supplied a map.
        return users == null ? 0 : users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, num;
        ImageView icon;
        View view;
        LinearLayout numLl;
        RoundImageView mLearveSchool;

        public ViewHolder(View itemView) {
            super(itemView);
            numLl = itemView.findViewById(R.id.num_ll);
            name_tv = itemView.findViewById(R.id.name_tv);
            num = itemView.findViewById(R.id.num);
            icon = itemView.findViewById(R.id.one);
            mLearveSchool = itemView.findViewById(R.id.ri_leave_school);
            view = itemView;
        }
    }

}
