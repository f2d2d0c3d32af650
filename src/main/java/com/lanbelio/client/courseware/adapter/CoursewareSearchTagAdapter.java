/*
 * Shows courseware tags as clickable items in a flow layout. The adapter keeps the list it was
 * built with and edits it in place through addTag, setTags and clearTags, each followed by
 * notifyDataChanged so the layout redraws. getView inflates one view per tag and reports taps to
 * the registered OnTagClickListener.
 */
package com.lanbelio.client.courseware.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.CoursewareTag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoursewareSearchTagAdapter extends TagAdapter<CoursewareTag> {
    private List<CoursewareTag> tags = new ArrayList<>();
    private View.OnClickListener addTagListener;

    public CoursewareSearchTagAdapter(@NonNull List<CoursewareTag> tags, View.OnClickListener addTagListener) {
        super(tags);
        // The field holds the caller's list itself, so addTag, setTags and clearTags change that
        // same list.
        this.tags = tags;
        this.addTagListener = addTagListener;
    }

    public void addTag(CoursewareTag tag) {
        tags.add(tag);
        notifyDataChanged();
    }


    public void setTags(ArrayList<CoursewareTag> tagList) {
        // A null argument is ignored: the current tags stay and no redraw is asked for.
        if (tagList != null) {
            tags.clear();
            tags.addAll(tagList);
            notifyDataChanged();
        }
    }

    public void clearTags() {
        if (tags != null) {
            tags.clear();
        }
        notifyDataChanged();
    }

    public interface OnTagClickListener {
        public void OnTagClick(CoursewareTag tag);
    }

    private OnTagClickListener onTagClickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    public View getView(FlowLayout parent, final int position, final CoursewareTag tag) {
        // A new view is inflated on every call; none is reused.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.courseware_search_tag_item, parent, false);
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        tvTag.setText(tag.realmGet$text());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (onTagClickListener != null) {
                    onTagClickListener.OnTagClick(tag);
                }
            }
        });
        return convertView;
    }

    @Override
    public CoursewareTag getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Returns the live list, not a copy, so changes made through it need a separate
     * notifyDataChanged call.
     */
    public List<CoursewareTag> getTags() {
        return tags;
    }
}
