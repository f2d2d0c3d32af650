/*
 * Supplies search tags to a FlowLayout, creating one text chip per GalleryTag and passing the
 * tapped tag to an optional listener. The list passed to the constructor is both given to
 * TagAdapter and kept here. addTag, setTags and clearTags change that list in place and then call
 * notifyDataChanged so the layout redraws.
 */
package com.lanbelio.client.gallery.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.gallery.bean.GalleryTag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class GallerySearchTagAdapter extends TagAdapter<GalleryTag> {

    private List<GalleryTag> tags = new ArrayList<>();

    private OnTagClickListener onTagClickListener;
    private View.OnClickListener addTagListener;

    public GallerySearchTagAdapter(@NonNull List<GalleryTag> tags, View.OnClickListener addTag) {
        super(tags);
        this.tags = tags;
        addTagListener = addTag;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void addTag(GalleryTag tag) {
        tags.add(tag);
        notifyDataChanged();
    }

    /**
     * A null list is ignored and the current tags stay. Otherwise the contents are replaced but
     * the list object is kept, so the shared reference still holds the tags.
     */
    public void setTags(ArrayList<GalleryTag> tagList) {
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

    @Override
    public View getView(FlowLayout parent, int position, final GalleryTag tag) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_search_tag_item, parent, false);

        TextView tagTv = (TextView) view.findViewById(R.id.tv_tag);
        tagTv.setText(tag.realmGet$text());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.OnTagClick(tag);
                }
            }
        });
        return view;
    }

    @Override
    public GalleryTag getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataChanged.
     */
    public List<GalleryTag> getTags() {
        return tags;
    }

    public interface OnTagClickListener {
        void OnTagClick(GalleryTag tag);
    }

}
