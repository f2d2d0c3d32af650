/*
 * Shows a vertical list of study summaries. Each card covers a day, a week or a month, chosen by
 * the type given at construction, and shows the total, submitted and unsubmitted counts plus a
 * grid of per-tag cells, three to a row. Callers supply cards through setList or addList and tag
 * definitions through setTags. The tags and the selected tagid then decide how onBindViewHolder
 * builds each grid. The tags list is static, so every instance shares what the last setTags call
 * stored.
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
import com.lanbelio.client.bean.ClassStudyItemContent;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.ui.activity.ClassStudyDetailActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.ClassStudyImgItemView;

import java.util.ArrayList;
import java.util.List;

public class ClassStudyAdapter extends RecyclerView.Adapter<ClassStudyAdapter.ViewHolder> {

    /**
     * Read only inside setTags, so it must be assigned before setTags is called to affect tagid.
     */
    public String chooseid;
    List<ClassStudyItemContent> list = new ArrayList<>();
    String uid = "";
    Activity context;
    ItemClick itemClick;
    public String path;
    /**
     * Selects the card format in onBindViewHolder: 0 for day, 1 for week, 2 for month. Any other
     * value leaves the date fields and act untouched.
     */
    int type;
    /**
     * Static, so it is shared by all instances: setTags on one adapter changes the tags that every
     * adapter binds and passes to the detail screen.
     */
    public static List<Tag> tags = new ArrayList<>();
    public static String date = "";
    public String tagid;
    public String classid;

    public interface ItemClick {
        void itemClick(String tag);
    }

    public ClassStudyAdapter(Activity c, ItemClick itemClick, int type,String uid,String classid) {
        context = c;
        this.itemClick = itemClick;
        this.type = type;
        this.uid = uid;
        this.classid = classid;
    }


    /**
     * Keeps the caller's list by reference instead of copying it, so later addList calls append
     * into that same list. The clear runs on the previously held list first, so a list handed in
     * by an earlier call ends up empty.
     */
    public void setList(List<ClassStudyItemContent> l) {
        if (list == null)
            list = new ArrayList<>();
        list.clear();
        if (l != null)
            list = l;
        notifyDataSetChanged();
    }

    /**
     * Appends and refreshes. A null argument changes nothing and triggers no refresh.
     */
    public void addList(List<ClassStudyItemContent> l) {
        if (list == null)
            list = new ArrayList<>();
        if (l != null) {
            list.addAll(l);
            notifyDataSetChanged();
        }
    }

    /**
     * By default tagid becomes the first tag's id. It becomes chooseid instead when some tag
     * carries that id. With a null or empty list, tagid keeps its previous value.
     */
    public void setTags(List<Tag> l){
        if(tags == null){
            tags = new ArrayList<>();
        }
        tags.clear();
        if(l!=null)
            tags = l;
        if(tags.size() > 0){
            tagid = tags.get(0).id;
        }
        if(!TextUtils.isEmpty(chooseid)){
            for(Tag tag : tags){
                if(tag.id.equals(chooseid)){
                    tagid = tag.id;
                }
            }
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoLl;
        TextView one;
        TextView two;
        TextView week;
        TextView month;
        TextView year;
        TextView num_tv;
        TextView handover;
        TextView handoverno;
        TextView detail;
        View empty;


        public ViewHolder(View itemView) {
            super(itemView);
            one = (TextView) itemView.findViewById(R.id.one);
            two = (TextView) itemView.findViewById(R.id.two);
            week = (TextView) itemView.findViewById(R.id.week);
            month = (TextView) itemView.findViewById(R.id.month);
            year = (TextView) itemView.findViewById(R.id.year);
            videoLl = (LinearLayout) itemView.findViewById(R.id.video_ll);
            empty = itemView.findViewById(R.id.empty);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            handover = (TextView) itemView.findViewById(R.id.handover);
            handoverno = (TextView) itemView.findViewById(R.id.handoverno);
            detail = (TextView) itemView.findViewById(R.id.detail);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout root's layout_ attributes are not turned into layout
        // params, so RecyclerView applies its own defaults to the card.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.class_study_item_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassStudyItemContent classStudyItemContent = list.get(position);
        // The spacer shows only under the last card, which leaves a gap at the bottom of the list.
        if (position == list.size() - 1) {
            holder.empty.setVisibility(View.VISIBLE);
        } else {
            holder.empty.setVisibility(View.GONE);
        }
        if(type == 0){
            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.GONE);
            // Day mode reads date by fixed positions: characters 0-3 are the year, 4-5 the month
            // and 6-7 the day. The string must therefore be at least eight characters long.
            holder.week.setText(classStudyItemContent.date.substring(6,8));
            holder.month.setText(classStudyItemContent.date.substring(4,6)+"月");
            holder.year.setText(classStudyItemContent.date.substring(0,4)+"年");
            // act is written into the model item here, and the click handler and every grid cell
            // read it later. A card's act is therefore only set once the card has been bound.
            classStudyItemContent.act = "day";
        }else if(type == 1){
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            holder.week.setText(""+classStudyItemContent.dateweek);
            holder.month.setText(classStudyItemContent.datemonth + "月");
            holder.year.setText(classStudyItemContent.dateyear+"年");
            classStudyItemContent.act = "week";
        }else if(type == 2){
            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.VISIBLE);
            holder.two.setText("月");
            holder.week.setText(classStudyItemContent.date.substring(4,6));
            holder.month.setText(classStudyItemContent.date.substring(0,4)+"年");
            classStudyItemContent.act = "month";
        }
        // The counts come from the first entry only, so the content's list must hold at least one
        // item.
        ClassStudyItem classStudyItem = classStudyItemContent.list.get(0);

        holder.num_tv.setText(context.getString(R.string.num, classStudyItem.count));
        holder.handover.setText(context.getString(R.string.handover, classStudyItem.commit_num));
        holder.handoverno.setText(context.getString(R.string.handoverno, classStudyItem.un_commit_num));

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassStudyDetailActivity.start(context,GlobalConstants.userid,classid,classStudyItemContent.date,classStudyItemContent.act,tags);
            }
        });

        // Ceiling division by three: seven studies give (7+2)/3 = 3 rows, and six give 2.
        int rows = (classStudyItem.list.size() + 2) / 3;
        // With no tag selected, the grid is rebuilt with one cell per tag that has a non-empty id,
        // in tag order. Each cell holds the matching study, or a zero-count placeholder when the
        // item has none for that tag. The rebuilt list replaces the model's list, so later binds
        // of this item see it. With no tags, rows becomes 0 and no cell is drawn.
        if(TextUtils.isEmpty(tagid)){
            rows = (tags.size() + 2) / 3;
            List<ClassStudy> list = new ArrayList<>();
            for(Tag tag : tags){
                if(!TextUtils.isEmpty(tag.id)){
                    boolean flag = false;
                    for(ClassStudy classStudy : classStudyItem.list){
                        if(tag.id.equals(classStudy.tagid)){
                            flag = true;
                            list.add(classStudy);
                            break;
                        }
                    }
                    if(!flag){
                        ClassStudy classStudy = new ClassStudy();
                        classStudy.tagid = tag.id;
                        classStudy.count = "0";
                        list.add(classStudy);
                    }
                }

            }
            classStudyItem.list = list;
        }

        final int size = classStudyItem.list.size();

        holder.videoLl.removeAllViews();
        // 添加图片方格
        for (int i = 0; i < rows; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.study_img_layout, holder.videoLl, false);

            // The two offsets differ by 20dp, which equals the two 10dp spacers in each row, so
            // the row height is one third of the width left for the cells.
            int width = (GlobalConstants.screenWidth - Dimensions.dip2px(109));
            int height = (GlobalConstants.screenWidth - Dimensions.dip2px(129)) / 3;
            LinearLayout viewWidth = (LinearLayout) view.findViewById(R.id.content);
            viewWidth.removeAllViews();
            ViewGroup.LayoutParams params = viewWidth.getLayoutParams();
            params.width = width;
            params.height = height;

            for (int k = 0; k < 3; k++) {
                // 超出则停止
                if ((i * 3 + k) >= size) {
                    // A short last row stops early: with 7 studies, the third row holds only index
                    // 6.
                    break;
                }
                final ClassStudy classStudy = classStudyItem.list.get(i * 3 + k);
                String name = "";
                // The label is the name of the last tag whose id matches the study's tagid, or
                // empty when none match.
                for(Tag tag : tags){
                    if(tag.id.equals(classStudy.tagid)){
                        name = tag.name;
                    }
                }
                // Children are added as cell, 10dp gap, cell, 10dp gap, cell: only the first and
                // second cells are followed by a spacer. A row holding a single study still gets
                // its trailing gap.
                if (k == 0) {
                    ClassStudyImgItemView homeworkDetailImgItemView = new ClassStudyImgItemView(context);
                    viewWidth.addView(homeworkDetailImgItemView);
                    homeworkDetailImgItemView.updateView(classStudy,name, uid,classid,classStudyItemContent.date,classStudyItemContent.act);

                    View view2 = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, viewWidth, false);
                    ViewGroup.LayoutParams p2 = view2.getLayoutParams();
                    p2.width = Dimensions.dip2px(10);
                    viewWidth.addView(view2);

                }
                if (k == 1 || k == 2) {
                    ClassStudyImgItemView homeworkDetailImgItemView = new ClassStudyImgItemView(context);
                    viewWidth.addView(homeworkDetailImgItemView);
                    if (k == 1) {
                        View view2 = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, viewWidth, false);
                        ViewGroup.LayoutParams p2 = view2.getLayoutParams();
                        p2.width = Dimensions.dip2px(10);
                        viewWidth.addView(view2);
                    }

                    homeworkDetailImgItemView.updateView(classStudy,name,uid,classid,classStudyItemContent.date,classStudyItemContent.act);
                }

            }
            holder.videoLl.addView(view);
            // A 10dp vertical gap goes between rows but not after the last one.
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
