/*
 * Feeds a grid of picked images and videos, four square cells per row, with a trailing "+" entry
 * that stands for the add button. A path of "+" marks the add cell; type 1 marks a video, shown by
 * its thumbnail with a play badge; other entries show the image at path. The overridden
 * notifyDataSetChanged inserts or removes the "+" entry in the backing list before refreshing. As
 * a result, setList and add change the list the caller holds, and getList can include the "+"
 * entry.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

public class PostImageAdapter extends BaseAdapter {

    private List<ImageResult> list;
    private Context context;

    public PostImageAdapter(Context context) {
        this.context = context;
        list = new ArrayList<ImageResult>();
    }

    /**
     * Keeps the caller's list object itself, which the following notify may change by adding or
     * dropping the "+" entry.
     */
    public void setList(List<ImageResult> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(ImageResult image) {
        list.add(image);
        notifyDataSetChanged();
    }

    public List<ImageResult> getList() {
        return list;
    }

    /**
     * Does not notify, so the "+" entry is not put back until the next notifyDataSetChanged.
     */
    public void clearList() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no view to reuse; its holder is stored as the
            // tag so recycled views skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.post_image_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ImageResult o, ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // The cell side is the screen width minus 57dp, split four ways. For example, if 57dp
        // comes to 171 px on a 1080 px screen, (1080 - 171) / 4 = 227 px; the height is set equal
        // to make the cell square.
        params.width = (GlobalConstants.screenWidth - Dimensions.dip2px(57)) / 4;
        params.height = params.width;
        holder.icon.setLayoutParams(params);

        if (o.path.equals("+")) {
            Glide.with(context).load(R.drawable.add_image).into(holder.icon);
            holder.play.setVisibility(View.GONE);
        } else {
            // The play badge is set in every branch because views are reused between add cells,
            // videos and images.
            if(o.type == 1){
                holder.play.setVisibility(View.VISIBLE);
                ImgLoader.getInstance().showImg(o.thumb, holder.icon);
            }else{
                holder.play.setVisibility(View.GONE);
                ImgLoader.getInstance().showImg(o.path, holder.icon);
            }
        }
    }

    static class ViewHolder {
        private ImageView play;
        private ImageView icon;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.image);
            play = (ImageView) convertView.findViewById(R.id.play);
        }
    }

    // Keeps the trailing "+" add entry in step with the current items
    @Override
    public void notifyDataSetChanged() {
        // An empty list gets only the add cell, so [] becomes ["+"].
        if (list.size() == 0 ) {
            list.add(new ImageResult("+"));
        } else if (list.size() == 2 && list.get(0).type == 1){
            // When a video comes first and there are exactly two entries, the second entry is
            // dropped and the video is left on its own.
            list.remove(1);
        }else if (list.size() < 9 && !list.get(list.size() - 1).path.equals("+")
                && list.get(list.size() - 1).type == 0) {
            // A list of fewer than 9 entries that ends in a type 0 image gets a "+" appended, so 3
            // images become 4 entries; a list ending in a video gets none.
            list.add(new ImageResult("+"));
        } else if (list.size() == 10 && list.get(9).path.equals("+")) {
            // Ten entries with "+" last means nine real items, so the add cell is removed.
            list.remove( 9);
        }
        // The base refresh runs after the list is adjusted, so the views see the final count.
        super.notifyDataSetChanged();
    }
}
