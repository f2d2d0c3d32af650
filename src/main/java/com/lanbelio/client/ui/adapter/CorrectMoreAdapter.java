/*
 * Lists the items of one correction period as a grid of square thumbnails, each with an optional
 * type tag. Rows come in through setList or addList. Tapping a thumbnail opens SimplePlayActivity
 * with the item's vurl as the intent data.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.CorrectItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class CorrectMoreAdapter extends RecyclerView.Adapter<CorrectMoreAdapter.ViewHolder>
{

    List<CorrectItem> list = new ArrayList<>();
    Context context;
    private List<Tag> tags;



    public CorrectMoreAdapter(Context context)
    {
        this.context = context;

    }

    /**
     * Empties the current list, then adopts the caller's list object without copying it. A null
     * argument makes getItemCount report zero rows.
     */
    public void setList(List<CorrectItem> list)
    {
        this.list.clear();
        if(this.list != null)
            this.list = list;

        notifyDataSetChanged();
    }

    public void addList(List<CorrectItem> list)
    {
        if(this.list == null)
            this.list = new ArrayList<>();

        if(list != null)
        {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public CorrectMoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.correct_more_item_layout, null));
    }

    @Override
    public void onBindViewHolder(final CorrectMoreAdapter.ViewHolder holder, final int position)
    {

        final CorrectItem correctItem = list.get(position);


        ImgLoader.getInstance().showImg(correctItem.pic, holder.one);
        // The side length is one third of the screen width minus 44dp, so three squares fit
        // across. Width and height get the same value.
        int w = (GlobalConstants.screenWidth - Dimensions.dip2px(44f))/3;
        ViewGroup.LayoutParams params1 = holder.one.getLayoutParams();
        params1.height = w;
        params1.width = w;

        // Hides the tag when tname is empty and otherwise shows its text. A recycled view
        // therefore never keeps a stale tag.
        if(TextUtils.isEmpty(correctItem.tname))
        {
            holder.type.setVisibility(View.GONE);
        }
        else
        {
            holder.type.setText(correctItem.tname);
            holder.type.setVisibility(View.VISIBLE);
        }

        holder.one.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The item's vurl is parsed into a Uri and passed as the intent data, so the
                // player reads the address from the intent rather than from an extra.
                Intent intent = new Intent(context, SimplePlayActivity.class);
                intent.setData(Uri.parse(correctItem.vurl));
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return list==null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView one;
        TextView type;

        public ViewHolder(View itemView)
        {
            super(itemView);
            one = (ImageView) itemView.findViewById(R.id.one);
            type = (TextView) itemView.findViewById(R.id.type);
        }
    }

    public interface ItemClick
    {
        void itemClick(String id);
    }

}
