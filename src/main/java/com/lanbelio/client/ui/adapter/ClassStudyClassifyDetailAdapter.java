/*
 * Shows a flat grid of single study submissions, each with a square thumbnail and the submitter's
 * name looked up in a user map supplied alongside the data. setList replaces the list and the map,
 * while addList appends studies and merges new users into the map. A thumbnail shows the
 * correction's picture and a play marker when the correction has a video url, and otherwise the
 * submission's own picture. Tapping a cell opens CorrcetDetailActivity with the whole list and
 * that study's id.
 */
package com.lanbelio.client.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.activity.CorrcetDetailActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassStudyClassifyDetailAdapter extends RecyclerView.Adapter<ClassStudyClassifyDetailAdapter.ViewHolder> {

    public String chooseid;
    List<ClassStudy> list = new ArrayList<>();
    String uid = "";
    Activity context;
    ItemClick itemClick;
    public String path;
    int type;
    /**
     * Keyed by user id. It holds the map that setList last received, so addList's putAll writes
     * into that caller's map.
     */
    private Map<String, ArtUserEntity> users;
    /**
     * Static, so it is shared by all instances of this adapter.
     */
    public static List<Tag> tags = new ArrayList<>();
    public static String date = "";
    public String tagid;
    public String classid;

    public interface ItemClick {
        void itemClick(String tag);
    }

    public ClassStudyClassifyDetailAdapter(Activity c, ItemClick itemClick, int type, String uid, String classid) {
        context = c;
        this.itemClick = itemClick;
        this.type = type;
        this.uid = uid;
        this.classid = classid;
    }


    /**
     * A null users argument keeps the current map. The study list is kept by reference, and the
     * previously held list is emptied before it is replaced.
     */
    public void setList(List<ClassStudy> l,Map<String, ArtUserEntity> users) {
        if (list == null)
            list = new ArrayList<>();
        if (this.users == null)
            this.users = new HashMap<>();
        if (users != null)
            this.users = users;
        list.clear();
        if (l != null)
            list = l;
        notifyDataSetChanged();
    }

    public void addList(List<ClassStudy> l,Map<String, ArtUserEntity> users) {
        if (list == null)
            list = new ArrayList<>();
        if (this.users == null)
            this.users = new HashMap<>();
        if (users != null) {
            this.users.putAll(users);
        }
        if (l != null) {
            list.addAll(l);
            notifyDataSetChanged();
        }
    }

    /**
     * tagid becomes chooseid if some tag carries it, and otherwise the first tag's id. An empty
     * list leaves tagid unchanged.
     */
    public void setTags(List<Tag> l) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.clear();
        if (l != null)
            tags = l;
        if (tags.size() > 0) {
            tagid = tags.get(0).id;
        }
        if (!TextUtils.isEmpty(chooseid)) {
            for (Tag tag : tags) {
                if (tag.id.equals(chooseid)) {
                    tagid = tag.id;
                }
            }
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RoundImageView img;
        public TextView name_tv;
        public View play;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            img = (RoundImageView) itemView.findViewById(R.id.one);
            play = itemView.findViewById(R.id.play);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.class_study_classify_detail_img_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassStudy classStudy = list.get(position);
        // The thumbnails are square, three across the screen width less 44dp.
        int width = (GlobalConstants.screenWidth - Dimensions.dip2px(44)) / 3;
        int height = (GlobalConstants.screenWidth - Dimensions.dip2px(44)) / 3;
        holder.img.getLayoutParams().height = height;
        holder.img.getLayoutParams().width = width;

        String name = "";
        // Uses the real name when it is set and the username when it is empty. Users missing from
        // the map get an empty label.
        ArtUserEntity u = users.get(classStudy.userid);
        if(u != null)
            if (TextUtils.isEmpty(u.realmGet$realname())) {
                name = u.realmGet$username();
            } else {
                name = u.realmGet$realname();
            }
        holder.name_tv.setText(name);

        if (classStudy.correct != null && !TextUtils.isEmpty(classStudy.correct.vurl)) {
            holder.play.setVisibility(View.VISIBLE);

            // With an empty picture url, the image is cleared and the handoverno drawable is shown
            // as the background. Otherwise ImgLoader loads the url with that drawable as its
            // placeholder.
            if (TextUtils.isEmpty(classStudy.correct.pic)) {
                holder.img.setImageDrawable(null);
                holder.img.setBackgroundResource(R.drawable.handoverno);
            } else {
                ImgLoader.getInstance().showImg(classStudy.correct.pic, holder.img, R.drawable.handoverno);
            }
        } else {
            holder.play.setVisibility(View.GONE);
            if (TextUtils.isEmpty(classStudy.pic)) {
                holder.img.setImageDrawable(null);
                holder.img.setBackgroundResource(R.drawable.handoverno);
            } else {
                ImgLoader.getInstance().showImg(classStudy.pic, holder.img, R.drawable.handoverno);
            }
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the held list to be an ArrayList. Any other List type given to
                // setList throws ClassCastException on tap.
                CorrcetDetailActivity.start(context, (ArrayList<ClassStudy>) list, classStudy.id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
