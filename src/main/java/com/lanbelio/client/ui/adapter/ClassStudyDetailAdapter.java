/*
 * Shows one card per tag group. Each card has a caption built from the group's tag and count, a
 * "more" link that reports the tag through ItemClick, and a preview grid of at most three rows of
 * three submissions. Studies and a map from user id to user arrive together through setList or
 * addList, and the map supplies each cell's submitter name. Each grid cell is a
 * ClassStudyDetailImgItemView built with the group's whole list and then given its own study and
 * name.
 */
package com.lanbelio.client.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.bean.ClassStudyItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.ClassStudyDetailImgItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassStudyDetailAdapter extends RecyclerView.Adapter<ClassStudyDetailAdapter.ViewHolder> {

    public String chooseid;
    List<ClassStudyItem> list = new ArrayList<>();
    String uid = "";
    Activity context;
    ItemClick itemClick;
    public String path;
    int type;
    /**
     * Replaced outright on every setList or addList call. get is called on it for each drawn cell,
     * so it must be non-null whenever a group has studies.
     */
    private Map<String, ArtUserEntity> users;
    public static List<Tag> tags = new ArrayList<>();
    public static String date = "";
    public String tagid;
    public String classid;

    public interface ItemClick {
        void itemClick(String tag);
    }

    public ClassStudyDetailAdapter(Activity c, ItemClick itemClick, int type, String uid, String classid) {
        context = c;
        this.itemClick = itemClick;
        this.type = type;
        this.uid = uid;
        this.classid = classid;
    }


    /**
     * Keeps the caller's list by reference. The previously held list is emptied before it is
     * replaced, and a null list argument leaves an empty list.
     */
    public void setList(List<ClassStudyItem> l,Map<String, ArtUserEntity> users) {
        if (list == null)
            list = new ArrayList<>();
        this.users = users;
        list.clear();
        if (l != null)
            list = l;
        notifyDataSetChanged();
    }

    /**
     * The new map replaces the old one rather than merging with it, so it must also contain the
     * users of studies already in the list.
     */
    public void addList(List<ClassStudyItem> l,Map<String, ArtUserEntity> users) {
        if (list == null)
            list = new ArrayList<>();
        this.users = users;
        if (l != null) {
            list.addAll(l);
            notifyDataSetChanged();
        }
    }

    /**
     * tagid becomes chooseid if some tag carries it, and otherwise the first tag's id. tags is
     * static and shared by all instances.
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
        LinearLayout videoLl;
        TextView num_tv;
        TextView more;


        public ViewHolder(View itemView) {
            super(itemView);
            videoLl = (LinearLayout) itemView.findViewById(R.id.video_ll);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            more = (TextView) itemView.findViewById(R.id.more);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.class_study_detail_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassStudyItem classStudyItem = list.get(position);
        holder.num_tv.setText(context.getString(R.string.numdetail, classStudyItem.tag, classStudyItem.count));

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the group's tag to the listener given at construction, which must not be
                // null when "more" is tapped.
                itemClick.itemClick(classStudyItem.tag);
            }
        });

        // Ceiling division by three: 10 studies give (10+2)/3 = 4 rows.
        int rows = (classStudyItem.list.size() + 2) / 3;
        final int size = classStudyItem.list.size();

        holder.videoLl.removeAllViews();
        // 添加图片方格
        for (int i = 0; i < rows; i++) {
            // Only the first three rows are drawn, so a group previews at most nine studies. With
            // 10 studies, index 9 is never bound here.
            if(i >= 3)
                break;
            View view = LayoutInflater.from(context).inflate(R.layout.study_img_layout, holder.videoLl, false);

            // The row width is the screen less 20dp. The cell height is one third of the width
            // left after another 20dp, matching the two 10dp gaps in each row.
            int width = (GlobalConstants.screenWidth - Dimensions.dip2px(20));
            int height = (GlobalConstants.screenWidth - Dimensions.dip2px(40)) / 3;
            LinearLayout viewWidth = (LinearLayout) view.findViewById(R.id.content);
            viewWidth.removeAllViews();
            ViewGroup.LayoutParams params = viewWidth.getLayoutParams();
            params.width = width;
            params.height = height;

            for (int k = 0; k < 3; k++) {
                // 超出则停止
                if ((i * 3 + k) >= size) {
                    // A short last row stops at the group's size.
                    break;
                }
                final ClassStudy classStudy = classStudyItem.list.get(i * 3 + k);
                String name = "";
                // Prefers the real name and falls back to the username when it is empty. Users
                // absent from the map leave the label empty.
                ArtUserEntity u = users.get(classStudy.userid);
                if (u != null)
                    if (TextUtils.isEmpty(u.realmGet$realname())) {
                        name = u.realmGet$username();
                    } else {
                        name = u.realmGet$realname();
                    }

                // Children are added as cell, 10dp gap, cell, 10dp gap, cell: only the first and
                // second cells are followed by a spacer.
                if (k == 0) {
                    ClassStudyDetailImgItemView homeworkDetailImgItemView = new ClassStudyDetailImgItemView(context,classStudyItem.list);
                    viewWidth.addView(homeworkDetailImgItemView);
                    homeworkDetailImgItemView.updateView(classStudy, name);

                    View view2 = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, viewWidth, false);
                    ViewGroup.LayoutParams p2 = view2.getLayoutParams();
                    p2.width = Dimensions.dip2px(10);
                    viewWidth.addView(view2);

                }
                if (k == 1 || k == 2) {
                    ClassStudyDetailImgItemView homeworkDetailImgItemView = new ClassStudyDetailImgItemView(context,classStudyItem.list);
                    viewWidth.addView(homeworkDetailImgItemView);
                    if (k == 1) {
                        View view2 = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, viewWidth, false);
                        ViewGroup.LayoutParams p2 = view2.getLayoutParams();
                        p2.width = Dimensions.dip2px(10);
                        viewWidth.addView(view2);
                    }
                    homeworkDetailImgItemView.updateView(classStudy, name);
                }

            }
            holder.videoLl.addView(view);
            // A 10dp vertical gap follows each row whose index is below rows - 1.
            if(i < (rows - 1)){
                View view2 = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, holder.videoLl, false);
                ViewGroup.LayoutParams p2 = view2.getLayoutParams();
                p2.height = Dimensions.dip2px(10);
                holder.videoLl.addView(view2);
            }

        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
